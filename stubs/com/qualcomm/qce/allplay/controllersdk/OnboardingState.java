// Stand-in for the AllPlay controller SDK: the type of a listener argument; the stand-in never reports it.
package com.qualcomm.qce.allplay.controllersdk;

public enum OnboardingState {
}
