/*
 * Checks that ChannelStorage keeps the first real channel it is given. Blank values and "NULL" or
 * "null" in either case are ignored, getChannelId returns an empty string while nothing is kept,
 * and a later valid value does not replace the first.
 */
package com.rennonix.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelStorageTest {

    @Test
    public void saveChannelKeepsTheFirstValidChannelAndIgnoresBlankAndNull() {
        Context context = RuntimeEnvironment.getApplication();
        ChannelStorage.saveChannel(context, "");
        ChannelStorage.saveChannel(context, "NULL");
        assertEquals("", ChannelStorage.getChannelId(context));

        ChannelStorage.saveChannel(context, "first");
        ChannelStorage.saveChannel(context, "second");
        ChannelStorage.saveChannel(context, "null");
        assertEquals("first", ChannelStorage.getChannelId(context));
    }
}
