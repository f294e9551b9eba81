// Stand-in for the Umeng social SDK's request type: only the member this app calls.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
