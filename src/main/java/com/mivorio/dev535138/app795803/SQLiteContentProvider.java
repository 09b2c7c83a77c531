/*
 * An abstract ContentProvider base whose only member is a per-thread Boolean transaction flag.
 */
package com.mivorio.dev535138.app795803;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider
{

    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();

}
