/*
 * Base for list adapters that reach the hosting activity through FMInterface: both constructors
 * call init, which throws a RuntimeException if the context does not implement it, so the cast in
 * getFMInterface can rely on that check. sort reads ArrayAdapter's private fields by reflection
 * and sorts the live list under ArrayAdapter's own lock object.
 */
package com.fenbenor.jenkins.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenbenor.jenkins.utils.FMInterface;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base adapter whose {@link Context} must implement {@link FMInterface}.
 *
 * Its {@link #sort} sorts the backing list of {@link ArrayAdapter} in place through
 * reflection, and falls back to the default implementation if that fails.
 */
public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    public BaseArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        init();
    }

    public BaseArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);

        init();
    }

    public FMInterface getFMInterface() {
        return (FMInterface) getContext();
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        try {
            // The lock and notify flag are read first so the sort holds the same monitor that
            // ArrayAdapter's own mutators use.
            final Object mLock = getInstanceField("mLock");
            final Boolean mNotifyOnChange = (Boolean) getInstanceField("mNotifyOnChange");
            synchronized (mLock) {
                final List<T> mObjects = (List<T>) getInstanceField("mObjects");

                // When mObjects is null the list held in mOriginalValues is sorted instead.
                if(mObjects != null) {
                    Collections.sort(mObjects, comparator);
                } else {
                    final List<T> mOriginalValues = (List<T>) getInstanceField("mOriginalValues");
                    Collections.sort(mOriginalValues, comparator);
                }
            }

            if (mNotifyOnChange) notifyDataSetChanged();
        } catch (Throwable e) {
            super.sort(comparator);
        }
    }

    /**
     * Looks the field up on ArrayAdapter itself, because getDeclaredField does not search
     * superclasses of the runtime class.
     */
    private Object getInstanceField(String fieldName) throws Throwable {
        final Field field = ArrayAdapter.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(this);
    }

    private void init() {

        // Assert that the activity does the right thing
        if(!(getContext() instanceof FMInterface)) {
            throw new RuntimeException("To extend BaseArrayAdapter your Activity " +
                    "must implement FMInterface");
        }
    }
}
