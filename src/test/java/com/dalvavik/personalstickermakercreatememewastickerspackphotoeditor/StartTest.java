package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsThroughTheApplicationOnAnEmptyList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RomaticStickerApplication);
        RomaticStickerListActivity activity = Robolectric.buildActivity(RomaticStickerListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.packList);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
