package com.bumptech.glide.d;

import com.bumptech.glide.f_2;

/**
 * Stand-in for Glide's module type (not the real library): the app's module sets options on the
 * builder it is handed.
 */
public interface a {
    void a(f_2 builder);
}
