// No-op stand-in for the Fabric/Crashlytics crash-reporting SDK's kit, handed to b.a.a.a.f.a; it holds nothing.
package com.a.a;

public class a_2 {
}
