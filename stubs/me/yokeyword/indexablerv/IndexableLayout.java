// Stand-in for IndexableLayout of the IndexableRecyclerView library (me.yokeyword.indexablerv),
// which is not served: a list that groups its adapter's items by the first letter of their indexed
// field (Chinese names by their pinyin), sorts the sections A to Z with "#" last, shows a title row
// per section, puts the header sections above them, and scrolls to a section when its letter in
// the index bar is touched.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordafen.im.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Rebuilds one flat list of rows whenever its adapters, their data or the compare mode change:
 * header sections first, the latest added on top, then the adapter's items under one title row per
 * letter, with each letter and its title row's position handed to the index bar. RealAdapter sends
 * each row to the adapter that owns it, chosen by view type. A touched letter scrolls the list to
 * its section, and scrolling moves the bar's highlight to the section at the top. Unlike the
 * library, this stub keeps no section title pinned at the top while the list scrolls.
 */
public class IndexableLayout extends FrameLayout {
    static final int TYPE_TITLE = Integer.MAX_VALUE;
    static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;
    static final String INDEX_SIGN = "#";

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final IndexBar indexBar;
    private TextView centerOverlay;

    private IndexableAdapter adapter;
    private final List<IndexableHeaderAdapter> headerAdapters = new ArrayList<>();
    private final DataSetObserver dataObserver = new DataObserver();
    private int compareMode;

    final List<Row> rows = new ArrayList<>();
    /** The index bar's letters, and the row each one scrolls to. */
    final List<String> indexes = new ArrayList<>();
    final List<Integer> indexPositions = new ArrayList<>();
    final RealAdapter realAdapter = new RealAdapter();

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(realAdapter);
        recyclerView.addOnScrollListener(new ListScrollListener());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexBar = new IndexBar(context);
        indexBar.setOnIndexTouchListener(new IndexTouchListener());
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        rebuild();
    }

    /**
     * The section goes above those added before it.
     */
    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        headerAdapters.add(0, headerAdapter);
        headerAdapter.registerDataSetObserver(dataObserver);
        rebuild();
    }

    /**
     * 0 orders the items of a section as they were given; any other mode sorts them by their whole
     * pinyin.
     */
    public void setCompareMode(int mode) {
        this.compareMode = mode;
        rebuild();
    }

    /**
     * Shows the touched letter large in the middle of the list while the index bar is touched.
     */
    public void setOverlayStyle_Center() {
        if (centerOverlay != null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        centerOverlay = new TextView(getContext());
        centerOverlay.setTextColor(Color.WHITE);
        centerOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        centerOverlay.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(8 * density);
        centerOverlay.setBackground(background);
        centerOverlay.setVisibility(View.GONE);
        int size = (int) (72 * density);
        addView(centerOverlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lays the rows out again: the header sections first, then the adapter's items by section.
     */
    void rebuild() {
        rows.clear();
        indexes.clear();
        indexPositions.clear();

        for (IndexableHeaderAdapter header : headerAdapters) {
            if (header.index != null) {
                indexes.add(header.index);
                indexPositions.add(rows.size());
            }
            if (header.indexTitle != null && adapter != null) {
                rows.add(new Row(TYPE_TITLE, header.indexTitle, null, -1, null));
            }
            if (header.datas != null) {
                for (Object data : header.datas) {
                    rows.add(new Row(header.getItemViewType(), null, data, -1, header));
                }
            }
        }

        List<? extends IndexableEntity> datas = adapter == null ? null : adapter.getDatas();
        if (datas != null) {
            for (List<Row> section : groupBySection(datas).values()) {
                String index = section.get(0).title;
                indexes.add(index);
                indexPositions.add(rows.size());
                rows.add(new Row(TYPE_TITLE, index, null, -1, null));
                rows.addAll(section);
            }
        }

        indexBar.setIndexes(new ArrayList<>(indexes));
        realAdapter.notifyDataSetChanged();
    }

    /**
     * Sections keyed by their letter, "#" after Z; each content row carries its section's letter as
     * its title.
     */
    private TreeMap<String, List<Row>> groupBySection(List<? extends IndexableEntity> datas) {
        TreeMap<String, List<Row>> sections = new TreeMap<>(new IndexComparator());
        for (int i = 0; i < datas.size(); i++) {
            IndexableEntity entity = datas.get(i);
            String pinyin = PinyinUtil.toPinyin(entity.getFieldIndexBy());
            entity.setFieldPinyinIndexBy(pinyin);
            String index = INDEX_SIGN;
            if (pinyin != null && pinyin.length() > 0) {
                char first = Character.toUpperCase(pinyin.charAt(0));
                if (first >= 'A' && first <= 'Z') {
                    index = String.valueOf(first);
                }
            }
            List<Row> section = sections.get(index);
            if (section == null) {
                section = new ArrayList<>();
                sections.put(index, section);
            }
            Row row = new Row(TYPE_CONTENT, index, entity, i, null);
            row.pinyin = pinyin == null ? "" : pinyin;
            section.add(row);
        }
        if (compareMode != 0) {
            for (List<Row> section : sections.values()) {
                Collections.sort(section, new PinyinComparator());
            }
        }
        return sections;
    }

    IndexableHeaderAdapter findHeaderAdapter(int viewType) {
        for (IndexableHeaderAdapter header : headerAdapters) {
            if (header.getItemViewType() == viewType) {
                return header;
            }
        }
        return null;
    }

    /**
     * One row of the list: a section title, an item of the adapter, or an item of a header section.
     */
    static class Row {
        final int type;
        final String title;
        final Object data;
        final int originalPosition;
        final IndexableHeaderAdapter header;
        String pinyin;

        Row(int type, String title, Object data, int originalPosition, IndexableHeaderAdapter header) {
            this.type = type;
            this.title = title;
            this.data = data;
            this.originalPosition = originalPosition;
            this.header = header;
        }
    }

    static class IndexComparator implements Comparator<String> {
        @Override
        public int compare(String a, String b) {
            if (a.equals(b)) {
                return 0;
            }
            if (INDEX_SIGN.equals(a)) {
                return 1;
            }
            if (INDEX_SIGN.equals(b)) {
                return -1;
            }
            return a.compareTo(b);
        }
    }

    static class PinyinComparator implements Comparator<Row> {
        @Override
        public int compare(Row a, Row b) {
            return a.pinyin.compareToIgnoreCase(b.pinyin);
        }
    }

    /**
     * The RecyclerView's adapter: it hands each row to the adapter that owns it.
     */
    class RealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(new ContentClickListener(holder));
                return holder;
            }
            return findHeaderAdapter(viewType).onCreateContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.type == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.type == TYPE_CONTENT) {
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            } else {
                row.header.onBindContentViewHolder(holder, row.data);
            }
        }
    }

    class ContentClickListener implements View.OnClickListener {
        final RecyclerView.ViewHolder holder;

        ContentClickListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onClick(View v) {
            int position = holder.getAdapterPosition();
            IndexableAdapter.OnItemContentClickListener listener = adapter.getOnItemContentClickListener();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            Row row = rows.get(position);
            listener.onItemClick(v, row.originalPosition, position, row.data);
        }
    }

    class IndexTouchListener implements IndexBar.OnIndexTouchListener {
        @Override
        public void onIndexTouched(int index) {
            layoutManager.scrollToPositionWithOffset(indexPositions.get(index), 0);
            if (centerOverlay != null) {
                centerOverlay.setText(indexes.get(index));
                centerOverlay.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTouchEnd() {
            if (centerOverlay != null) {
                centerOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the index bar's highlighted letter on the section at the top of the list.
     */
    class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int selected = -1;
            for (int i = 0; i < indexPositions.size() && indexPositions.get(i) <= first; i++) {
                selected = i;
            }
            indexBar.setSelection(selected);
        }
    }

    class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            rebuild();
        }
    }
}
