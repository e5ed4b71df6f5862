// Stand-in for the Play Services result of a remote media request.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.z;

public interface am extends z {
}
