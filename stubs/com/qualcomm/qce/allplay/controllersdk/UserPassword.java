// Stand-in for the AllPlay controller SDK: answer to a device password request.
package com.qualcomm.qce.allplay.controllersdk;

public class UserPassword {
}
