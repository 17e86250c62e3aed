// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

public enum NetworkReachabilityState {
    REACHABLE, UNREACHABLE
}
