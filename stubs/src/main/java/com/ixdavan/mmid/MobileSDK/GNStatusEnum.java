// Stand-in for the recognition SDK's operation states.
package com.ixdavan.mmid.MobileSDK;

public enum GNStatusEnum { IDLE, RECORDING, PROCESSING, FINGERPRINTING, WEBSERVICES }
