package com.syvotro.android.option_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvotro.android.block.gui.singleton.Boxes;
import com.syvotro.android.boot.AppDriver;
import com.syvotro.android.boot.MainActivity;
import com.syvotro.android.boot.login.ui.SearchCompanyPiece;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialog in box 0 of MainActivity: shows the caller's title and items, a pick and back reach the use case, whose cancel closes it and leaves the app open. */
@RunWith(RobolectricTestRunner.class)
public class OptionDialogPieceTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        AppDriver.tearDown();
    }

    @Test
    public void showsItemsPickGoesToUseCaseBackCancels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        OptionDialogPiece[] shown = new OptionDialogPiece[1];
        OptionDialogPiece piece = new OptionDialogPiece(new OptionDialogUseCase() {
            public void onSelect(OptionItem optionItem) { calls.add("select " + optionItem.getName()); }
            public void cancel() { calls.add("cancel"); Boxes.getInstance().getBox(0).remove(shown[0]); }
        });
        shown[0] = piece;
        piece.title = "证件类型";
        piece.adapter.items.add(new OptionItem("身份证", true));
        piece.adapter.items.add(new OptionItem("护照", false));
        Boxes.getInstance().getBox(0).add(piece);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("证件类型", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.options_recycler_view);
        assertEquals(2, list.getChildCount());
        TextView first = (TextView) list.getChildAt(0);
        assertEquals("身份证", first.getText().toString());
        assertTrue(first.isSelected());
        list.getChildAt(1).performClick();
        activity.onBackPressed();
        assertEquals(List.of("select 护照", "cancel"), calls);
        assertTrue(Boxes.getInstance().getBox(0).getPieces().get(0) instanceof SearchCompanyPiece);
        assertEquals(1, Boxes.getInstance().getBox(0).getPieces().size());
        assertFalse(activity.isFinishing());
    }
}
