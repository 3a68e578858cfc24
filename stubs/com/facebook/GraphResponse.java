// Stand-in for the Facebook SDK's GraphResponse (facebook-core): the reply handed to a Graph request's callback.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
