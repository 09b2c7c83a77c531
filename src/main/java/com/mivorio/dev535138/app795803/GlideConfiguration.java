package com.mivorio.dev535138.app795803;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {

	@Override
	public final void a(f_2 builder) {
		// This method sets only g; no other builder field is touched here.
		builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
	}
}
