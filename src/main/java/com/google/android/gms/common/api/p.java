/*
 * Runnable that passes bn.b(b.j) and callback a to o, skipped once activity b.j is finishing or
 * its fragment manager is destroyed.
 */
package com.google.android.gms.common.api;

class p implements Runnable {

	final o b;

	final n a;

	p(o host, n callback) {
		this.b = host;
		this.a = callback;
	}

	@Override
	public void run() {
		if (!b.j.isFinishing()
				&& !b.j.getSupportFragmentManager().isDestroyed()) {
			o.access$2600(b, bn.b(b.j), a);
		}
	}
}
