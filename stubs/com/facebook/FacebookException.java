// Stand-in for the Facebook SDK's FacebookException (facebook-core): a failed login; the stand-in raises none.
package com.facebook;

public class FacebookException extends RuntimeException {
}
