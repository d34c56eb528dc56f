// Stand-in for the AWS Mobile Client's user states.
package com.amazonaws.mobile.client;

public enum UserState {
    GUEST, SIGNED_IN, SIGNED_OUT
}
