/*
 * Exercises the header grid/list RecyclerView without an activity. build() makes the view,
 * registers one item type that maps a grid holder and a list holder to the same layout, and
 * records open and select callbacks in events. The tests check the span count and holder class per
 * display mode, and the way groups order their rows and drop an emptied header. They also check
 * that a tap opens a row outside action mode and toggles selection inside it, where a row marked
 * not selectable still opens.
 */
package com.lanmetro.base.uiv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_ItemInfoWrapper;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

/** Grid/list switching, grouping and what a tap does in and out of action mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QBU_GridListViewTest {

    /**
     * Empty holders that only need distinct classes, so getLayoutPair shows which mode is active.
     */
    public static class GridHolder extends RecyclerView.ViewHolder {
        public GridHolder(View v) { super(v); }
    }

    public static class ListHolder extends RecyclerView.ViewHolder {
        public ListHolder(View v) { super(v); }
    }

    /** The view, with access to its rows (getItemByPosition gives a row's attached object). */
    public static class RowView extends QBU_HeaderGridListViewV2 {
        public RowView(android.content.Context context) { super(context); }
        /**
         * mDataList holds header and item rows together; this returns a row's wrapper by its flat
         * position.
         */
        QBU_ItemInfoWrapper row(int position) { return mDataList.getItemInfoByPosition(position); }
    }

    private final List<String> events = new ArrayList<>();
    private RowView view;
    private int itemType;

    private void build() {
        view = new RowView(RuntimeEnvironment.getApplication());
        view.prepare();
        int layout = R.layout.qbu_row_aichat_media_thumb;
        // Both modes share one layout. The mapping ties the grid pair to the list pair and returns
        // the item type that the groups and getLayoutPair use.
        itemType = view.registerViewModeLayoutMapping(view.registerLayoutPair(GridHolder.class, layout), view.registerLayoutPair(ListHolder.class, layout));
        // The listeners record each open and each selection change with the row's attached object,
        // in the order they fire.
        view.setOnItemClickListener((position, attached) -> events.add("open " + attached));
        view.setOnItemSelectListener((position, isSelect, attached) -> events.add((isSelect ? "select " : "unselect ") + attached));
    }

    @Test
    public void switchingModeChangesColumnsAndHolders() {
        build();
        view.setColumnCount(4);
        view.setDisPlayMode(QBU_RecycleView.DISPLAY_MODE_GRID);
        // Grid mode uses the column count as the span. List mode below sets span 1 on the same
        // GridLayoutManager and swaps the holder class for that item type.
        assertEquals(4, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
        assertEquals(GridHolder.class, view.getLayoutPair(itemType).first);

        view.setDisPlayMode(QBU_RecycleView.DISPLAY_MODE_LIST);
        assertEquals(1, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
        assertEquals(ListHolder.class, view.getLayoutPair(itemType).first);
    }

    @Test
    public void groupsKeepTheirOrderAndShowHeadersOnlyWhenFilled() {
        build();
        QBU_DisplayConfig cfg = new QBU_DisplayConfig(false, true);
        // Groups keep the order they were added in, whatever order their items arrive.
        int first = view.addHeaderGroup("First", itemType, itemType, cfg, null, null);
        int second = view.addHeaderGroup("Second", itemType, itemType, cfg, null, null);
        view.addItem("b", false, "b", cfg, second, "kb");
        view.addItem("a", false, "a", cfg, first, "ka");
        view.addItem("c", false, "c", cfg, second, "kc");

        // Five rows: header First, a, header Second, b, c. So key "kc" sits at position 4.
        assertEquals(5, view.getListSize());
        assertEquals("First", view.row(0).getTitle());
        assertTrue(view.row(0).isHeader());
        assertEquals("a", view.getAttachData(1));
        assertEquals(4, view.getItemPositionByKey("kc"));

        // Deleting "a", the only item of First, removes First's header too. 3 rows remain, and
        // Second's header moves to position 0.
        view.deleteItem(1);
        assertEquals(3, view.getListSize());
        assertEquals("Second", view.row(0).getTitle());
    }

    @Test
    public void aTapOpensARowOrInActionModeSelectsIt() {
        build();
        int g = view.addHeaderGroup("", itemType, new QBU_DisplayConfig(false, true), null, null);
        view.addItem("x", false, "x", new QBU_DisplayConfig(false, true), g);
        // "fixed" differs from "x" only in the second config flag, which here makes the row not
        // selectable.
        view.addItem("fixed", false, "fixed", new QBU_DisplayConfig(false, false), g);

        // Outside action mode a tap opens x. In action mode the taps select x, open fixed, then
        // unselect x, since a second tap on a selected row clears it.
        view.performItemClick(0);
        view.setActionMode(true);
        view.performItemClick(0);
        view.performItemClick(1);
        view.performItemClick(0);
        // a row that cannot be selected still opens (a folder in a file picker)
        assertEquals(List.of("open x", "select x", "open fixed", "unselect x"), events);

        // selectAllItem passes over the non-selectable row, so only x is selected. Leaving action
        // mode clears the selection on the row.
        view.selectAllItem(true);
        assertEquals(List.of("x"), view.getSelectedItems());
        view.setActionMode(false);
        assertFalse(view.row(0).isSelected());
    }
}
