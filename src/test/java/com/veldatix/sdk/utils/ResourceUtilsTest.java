/*
 * Tests looking up resources by their name text, for found and missing names.
 */
package com.veldatix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veldatix.merge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    /**
     * The Robolectric application supplies the resources all lookups use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsResourcesByNameUnderTheHandWrittenIds() {
        int layout = ResourceUtils.getLayoutId(context, "com_veldatix_sdk_rv_item_empty");
        // The id found by name must equal the generated R constant, and inflating it must yield
        // the layout's known child view.
        assertEquals(R.layout.com_veldatix_sdk_rv_item_empty, layout);
        View view = LayoutInflater.from(context).inflate(layout, null);
        assertNotNull(view.findViewById(R.id.tv_hint_empty));
        // The string found by name must match the text read by its R id.
        assertEquals(context.getString(R.string.com_veldatix_sdk_text_no_issues),
                ResourceUtils.getStringByName(context, "com_veldatix_sdk_text_no_issues"));
    }

    @Test
    public void missingNamesGiveZeroAndEmptyText() {
        // A missing name yields 0 as the id, an empty text and an empty array rather than an
        // exception.
        assertEquals(0, ResourceUtils.getLayoutId(context, "no_such_layout"));
        assertEquals("", ResourceUtils.getStringByName(context, "no_such_string"));
        assertEquals(0, ResourceUtils.getStringArrayByName(context, "no_such_array").length);
    }
}
