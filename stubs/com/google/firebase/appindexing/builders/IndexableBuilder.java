// Stand-in for Firebase App Indexing's IndexableBuilder (no indexing service here): collects an item's fields.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexableBuilder<T extends IndexableBuilder<?>> {
    final Map<String, String> values = new LinkedHashMap<>();
    private final String type;

    IndexableBuilder(String type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public T setName(String name) {
        values.put("name", name);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setUrl(String url) {
        values.put("url", url);
        return (T) this;
    }

    /**
     * This stub's build gives only an object whose toString shows the type and fields, not a real
     * indexable item.
     */
    public final Indexable build() {
        final String text = type + " " + values;
        return new Indexable() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
