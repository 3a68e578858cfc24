// Stand-in for the Wi-Fi scale SDK's UserVisitResult (com.dravanex.scale.wsp): the scale's answer to a user visit.
package com.dravanex.scale.wsp.model.recieve;

/** Which of the scale's user slots was visited. */
public class UserVisitResult {
    private final int userIndex;

    public UserVisitResult(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getUserIndex() {
        return userIndex;
    }
}
