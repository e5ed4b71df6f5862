// Stand-in for the Play Services cast ApplicationMetadata.
package com.google.android.gms.cast;

public class ApplicationMetadata {
}
