/*
 * Backs a pager of full-screen chat pages: each entry in items gets a page with a media view, a
 * text message list, status controls and a sender watermark. instantiateItem builds a page and
 * records it in itemViews by position and in statusViews, recyclerViews and textAdapters by its
 * message, and destroyItem drops those entries again, so lookups elsewhere return null for pages
 * that are not built. A text that follows a text page is added to that page's text adapter instead
 * of becoming a new page; removeItem and updateTextItem find that page through the SeekAdapter's
 * group message. getItemPosition makes the pager rebuild pages whose message still needs a
 * download or has moved.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.ChatMessage.MessageType;
import com.nordafen.im.ChatMessage.SendStatus;
import com.nordafen.im.chat.widget.MediaTextureView;
import com.nordafen.im.chat.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPlayerAdapter extends PagerAdapter {

    private LayoutInflater inflater;

    /**
     * Pages in pager order, where a page's position is its index here; addItem keeps only the
     * first of consecutive texts, and later ones live in that page's text adapter.
     */
    private List<ChatMessage> items = new ArrayList<>();

    /**
     * Built pages by pager position; an entry exists only between instantiateItem and destroyItem,
     * so get returns null for a page the pager has not built.
     */
    private Map<Integer, View> itemViews = new HashMap<>();

    /**
     * Status overlay of each built page, keyed by the message the page was built for; removeItem
     * moves the key when a group's first text is removed.
     */
    private Map<ChatMessage, View> statusViews = new HashMap<>();

    /**
     * Text list and its adapter per built page, keyed like statusViews and cleared together with
     * it in destroyItem.
     */
    private Map<ChatMessage, RecyclerView> recyclerViews = new HashMap<>();

    private Map<ChatMessage, ChatMessageAdapter> textAdapters = new HashMap<>();

    PlayerCallback listener;

    long lastUpdateTime = 0;

    private ChatMediaPlayer mediaProvider;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Shared by every page's delete and retry buttons, which carry their message as tag so the
     * listener can tell them apart.
     */
    private View.OnClickListener clickListener;

    private ChatMessageAdapter.OnItemClickListener itemListener;

    private View.OnTouchListener touchListener = new ShortTapListener(this);

    private SeekAdapter dataSource;
    
    
    /**
     * Listeners are only stored here and attached to each page's controls in instantiateItem; only
     * the inflater is derived from the context.
     */
    public ChatPlayerAdapter(final Context context, ChatMediaPlayer mediaProvider, SeekAdapter dataSource, RecyclerView.OnScrollListener scrollListener, View.OnClickListener clickListener, ChatMessageAdapter.OnItemClickListener itemListener) {
        this.inflater = LayoutInflater.from(context);
        this.mediaProvider = mediaProvider;
        this.dataSource = dataSource;
        this.scrollListener = scrollListener;
        this.clickListener = clickListener;
        this.itemListener = itemListener;
    }



    @Override
    public synchronized Object instantiateItem(ViewGroup container, int position) {
        LogUtil.verbose("UI.PlayerAdapter", "instantiateItem() "+position);

        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // page itself, which isViewFromObject compares against.
        View convertView = inflater.inflate(R.layout.chat_player_slide_item, container, false);
        container.addView(convertView);

        ChatMessage item = items.get(position);

        // A message whose media is still missing is marked FAILED so its overlay shows the error
        // view; getItemPosition also drops such pages so they are rebuilt once finishDownload
        // swaps in the downloaded copy.
        if (ChatMessageUtils.needsDownload(item)) {
            item.status = SendStatus.FAILED;
        }

        // The tag links the page back to its message; destroyItem, getItemPosition and removeItem
        // read or change it.
        convertView.setTag(item);

        itemViews.put(position, convertView);

        initMediaView(convertView, position);

        initTextRecycler(convertView, item);

        bindStatusViews(convertView, item);

        bindWaterMark(convertView, item);

        return convertView;
    }


    @Override
    public synchronized void destroyItem(ViewGroup container, int position, Object item) {
        LogUtil.verbose("UI.PlayerAdapter", "destroyItem() "+position);

        // The pager passes the position the page was last at; the page's tag then clears the
        // message-keyed maps.
        View target = itemViews.remove(position);

        container.removeView(target);

        ChatMessage targetMsg = (ChatMessage) target.getTag();
        statusViews.remove(targetMsg);
        recyclerViews.remove(targetMsg);
        textAdapters.remove(targetMsg);
    }


    @Override
    public int getCount() {
        return items.size();
    }


    // -2 tells the pager that the page no longer exists at its position.
    @Override
    public int getItemPosition(Object object) {
        View convertView = (View) object;
        ChatMessage item = (ChatMessage) convertView.getTag();

        if (ChatMessageUtils.needsDownload(item)) {
            return -2;
        } else {
            // A message no longer in items, or one whose current index maps to a different built
            // view, is reported gone so the pager destroys and rebuilds it; otherwise super keeps
            // the page where it is.
            if (items.indexOf(item) < 0) {
                return -2;
            } else {
                View target = itemViews.get(items.indexOf(item));
                if (convertView.equals(target)) {
                    return super.getItemPosition(object);
                } else {
                    return -2;
                }
            }
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so the test is whether
        // both are the same view.
        return ((View) view).equals(object);
    }


    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }


    public void replaceItems(List<ChatMessage> messages) {
        // The messages are copied into items, so later changes to the caller's list do not reach
        // the pager.
        this.items.clear();
        this.items.addAll(messages);

        notifyDataSetChanged();
    }


    /**
     * A text after a text page joins that page's list and getCount stays the same, e.g. with items
     * [VIDEO, TEXT a], adding TEXT b goes to a's adapter; if that page is not built there is no
     * adapter and the text is not added here. Any other case appends a new page.
     */
    public void addItem(ChatMessage item) {
        if (item.getType() == MessageType.TEXT) {
            if (items.size() > 0 && items.get(items.size()-1).getType() == MessageType.TEXT) {
                ChatMessage last = items.get(items.size()-1);
                ChatMessageAdapter adapter = textAdapters.get(last);
                if (adapter != null) {
                    adapter.addMessage(item);
                }

            } else {
                items.add(item);

                notifyDataSetChanged();
            }

        } else {
            items.add(item);

            notifyDataSetChanged();
        }

    }


    public void removeItem(ChatMessage item) {
        if (item.getType() == MessageType.TEXT) {
            int groupPos = dataSource.getGroupIndex(item);
            ChatMessage groupMsg = dataSource.getGroupMessage(groupPos);
            ChatMessageAdapter adapter = textAdapters.get(groupMsg);

            // While the group's list has more than two items the text leaves only that list and
            // the page stays; otherwise the text's own entry is dropped from items.
            if (adapter != null && adapter.getItemCount() > 2) {
                adapter.removeMessage(item);
                // A removed first text hands its page to the group's next text, which the seek
                // strip makes the group's message.
                int pos = items.indexOf(item);
                if (pos >= 0) {
                    ChatMessage next = dataSource.getMessage(groupPos, 1);
                    items.set(pos, next);
                    View page = itemViews.get(pos);
                    if (page != null) {
                        page.setTag(next);
                    }
                    // Moving the three map entries to the new key keeps statusViews, recyclerViews
                    // and textAdapters lookups by the group message reaching this built page.
                    statusViews.put(next, statusViews.remove(item));
                    recyclerViews.put(next, recyclerViews.remove(item));
                    textAdapters.put(next, textAdapters.remove(item));
                }
            } else {
                items.remove(item);
                notifyDataSetChanged();
            }


        } else {
            items.remove(item);

            notifyDataSetChanged();
        }

    }



    /**
     * A finished download takes the place of the copy the page was built from; the page of that
     * copy, which still needs a download, is then rebuilt (getItemPosition).
     */
    public void finishDownload(ChatMessage item) {
        // indexOf matches the stored copy through ChatMessage equality; with no match nothing
        // changes and the pager is not notified.
        int pos = items.indexOf(item);
        if (pos >= 0) {
            items.set(pos, item);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }


    public void refreshItemView(ChatMessage item) {
        // The seek data source's group index serves as pager position; an unbuilt page is skipped
        // and gets its media view set up when instantiated.
        int pos = dataSource.getGroupIndex(item);
        View convertView = itemViews.get(pos);

        if (convertView != null) {
            initMediaView(convertView, pos);
        }
    }


    public void updateTextItem(ChatMessage item) {
        int position = dataSource.getGroupIndex(item);
        // A message of this chat that the player does not show (sent from the websocket debug
        // screen over it) has nothing to update.
        if (position < 0) {
            return;
        }
        // The group's message keys the page's text adapter; if that page is not built, the update
        // is dropped.
        ChatMessage textMsg = dataSource.getGroupMessage(position);
        ChatMessageAdapter adapter = textAdapters.get(textMsg);

        if (adapter != null) {
            adapter.updateMessage(item);
        }

    }


    /**
     * Only reaches a built page whose key is this message; a text inside a group or an unbuilt
     * page is ignored.
     */
    public void updateStatus(ChatMessage message) {
        View convertView = statusViews.get(message);

        if (convertView != null) {
            updateStatusViews(convertView, message);
        }

    }


    /**
     * progress is on the 0 to 100 scale set by setMax(100) in bindStatusViews, e.g. 45 fills 45 of
     * 100.
     */
    public void setProgress(ChatMessage message, int progress) {

        View convertView = statusViews.get(message);

        if (convertView != null) {
            RoundProgressBar progressBar = (RoundProgressBar) convertView.findViewById(R.id.progress_view);
            progressBar.setProgress(progress);
        }
    }



    /**
     * Precondition: the page at position must be built, because itemViews has no entry otherwise.
     */
    public MediaTextureView getMediaView(int position) {
        View convertView = itemViews.get(position);
        MediaTextureView mediaView = (MediaTextureView) convertView.findViewById(R.id.media_view);

        return mediaView;
    }


    /**
     * Returns null when the message is not a page key or its page is not built.
     */
    public MediaTextureView findMediaView(ChatMessage message) {
        int pos = items.indexOf(message);
        MediaTextureView mediaView;

        if (pos < 0) {
            mediaView = null;
        } else {
            View convertView = itemViews.get(pos);
            if (convertView == null) {
                mediaView = null;
            } else {
                mediaView = (MediaTextureView) convertView.findViewById(R.id.media_view);
            }
        }

        return mediaView;
    }


    /**
     * Same lookup as findMediaView, for the page's thumbnail image.
     */
    public ImageView findThumbView(ChatMessage message) {
        int pos = items.indexOf(message);
        ImageView thumbView;

        if (pos < 0) {
            thumbView = null;
        } else {
            View convertView = itemViews.get(pos);
            if (convertView == null) {
                thumbView = null;
            } else {
                thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);
            }
        }

        return thumbView;
    }


    /**
     * position must lie within items; returns null when that page is not built.
     */
    public RecyclerView getRecyclerView(int position) {
        ChatMessage item = items.get(position);
        return recyclerViews.get(item);
    }


    /**
     * Only a highlighted non-text page gets a fully transparent backdrop; every other case sets
     * black with alpha 0x4d behind the text list.
     */
    public void setHighlight(ChatMessage item, boolean highlight) {

        View convertView = recyclerViews.get(item);

        if (convertView != null) {
            if (highlight) {
                if (item.getType().equals(MessageType.TEXT)) {
                    convertView.setBackgroundColor(0x4d000000);
                } else {
                    convertView.setBackgroundColor(0x00000000);
                }
            } else {
                convertView.setBackgroundColor(0x4d000000);
            }
        }

    }


    /**
     * Pads only the last page's text list and sets its left, top and right padding to 0.
     */
    public void setBottomPadding(int bottomPadding) {
        RecyclerView recyclerView = getLastRecyclerView();

        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, bottomPadding);
        }
    }


    /**
     * Returns null when no page is built, items is empty, or the last page has not been
     * instantiated.
     */
    private RecyclerView getLastRecyclerView() {
        RecyclerView recyclerView;

        if (recyclerViews.size() == 0 || items.size() == 0) {
            recyclerView = null;
        } else {
            int pos = items.size() - 1;

            if (pos > -1) {
                ChatMessage item = items.get(pos);
                recyclerView = recyclerViews.get(item);
            } else {
                recyclerView = null;
            }
        }

        return recyclerView;
    }




    /**
     * Binds a renderer from mediaProvider and the message to the page's texture view; for VIDEO it
     * also shows a first frame as a letterboxed thumbnail.
     */
    private void initMediaView(View convertView, int position) {
        LogUtil.debug("UI.PlayerAdapter", "initMediaView() "+String.valueOf(items.get(position)));

        ChatMessage item = items.get(position);
        MediaTextureView mv = (MediaTextureView) convertView.findViewById(R.id.media_view);

        if (item.getType() == MessageType.TEXT) {
            // A text page borrows the renderer of the page before it and falls back to its own
            // when mediaProvider has none for that earlier message.
            if (position > 0) {
                MessageRender render = mediaProvider.getPlayer(items.get(position-1));
                MessageRender task = render == null ? mediaProvider.getPlayer(item) : render;
                mv.setMediaRender(task);

            } else {
                mv.setMediaRender(mediaProvider.getPlayer(item));
            }

            mv.setMediaItem(item);

        } else if (item.getType() == MessageType.VIDEO) {
            mv.setMediaRender(mediaProvider.getPlayer(item));
            mv.setMediaItem(item);

        } else if (item.getType() == MessageType.AUDIO) {
            mv.setMediaRender(mediaProvider.getPlayer(item));
            mv.setMediaItem(item);

        } else {
            // Any type other than text, video or audio is drawn once right away.
            mv.setMediaRender(mediaProvider.getPlayer(item));
            mv.setMediaItem(item);
            mv.redrawCurrent();
        }

        ImageView thumbView = (ImageView) convertView.findViewById(R.id.thumb_view);

        if (item.getType() == MessageType.VIDEO) {
            PlaybackItem playback = mediaProvider.getFrame(item);
            if (playback != null) {
                if (playback.bitmap != null) {
                    int screenWidth = DensityUtil.getScreenWidth(thumbView.getContext());
                    int screenHeight = DensityUtil.getScreenHeight(thumbView.getContext());

                    // Height the frame takes when scaled to screen width; multiplying first keeps
                    // integer precision, e.g. a 640x360 frame on a 1080 px wide screen gives
                    // 1080*360/640 = 607.
                    int expectedHeight = screenWidth * playback.bitmap.getHeight()/playback.bitmap.getWidth();

                    int paddingVer = 0;

                    // A frame taller than the screen gets no padding; otherwise the gap is split
                    // evenly, e.g. a 1920 px screen and 607 gives (1920-607)/2 = 656 px above and
                    // below.
                    if (expectedHeight > screenHeight) {
                        paddingVer = 0;
                    } else {
                        paddingVer = (screenHeight - expectedHeight)/2;
                    }

                    thumbView.setPadding(0, paddingVer, 0, paddingVer);

                    thumbView.setImageBitmap(playback.bitmap);
                    thumbView.setVisibility(View.VISIBLE);

                }
            }
        }

    }


    /**
     * Registers the page's overlay for updateStatus and setProgress, styles the progress ring with
     * maximum 100, and tags delete and retry with the message for the shared clickListener.
     */
    private void bindStatusViews(View parent, ChatMessage item) {
        View statusView = parent.findViewById(R.id.status_view);

        statusViews.put(item, statusView);

        RoundProgressBar progressBar = (RoundProgressBar) parent.findViewById(R.id.progress_view);
        progressBar.setCircleSpace(12);
        progressBar.setInsideColor(statusView.getResources().getColor(R.color.chat_player_inside_progress));
        progressBar.setMax(100);

        View deleteBtn = statusView.findViewById(R.id.btn_delete);
        deleteBtn.setTag(item);
        deleteBtn.setOnClickListener(clickListener);

        View retryBtn = statusView.findViewById(R.id.btn_retry);
        retryBtn.setTag(item);
        retryBtn.setOnClickListener(clickListener);

        updateStatusViews(statusView, item);
    }


    /**
     * Shows at most one of progress and error: error for a FAILED non-text message, with upload or
     * load wording by isMine, progress while PREPARE or PROCESSING, and neither for text, a null
     * status or any other state.
     */
    private void updateStatusViews(View statusView, ChatMessage item) {
        View progressView = statusView.findViewById(R.id.progress_view);
        View errorView = statusView.findViewById(R.id.error_view);

        if (item == null || item.status == null) {
            progressView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
            return;
        }

        if (item.getType() == MessageType.TEXT) {
            progressView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);

        } else {
            if (item.status.equals(SendStatus.FAILED)) {
                progressView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);

                TextView alertText = (TextView) statusView.findViewById(R.id.error_alert);
                if (item.isMine()) {
                    alertText.setText(AppContext.get().getString(R.string.chat_error_text_alert_upload));
                } else {
                    alertText.setText(AppContext.get().getString(R.string.chat_error_text_alert_load));
                }

            } else if (item.status.equals(SendStatus.PROCESSING) || item.status.equals(SendStatus.PREPARE)) {
                progressView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.INVISIBLE);

            } else {
                progressView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.INVISIBLE);

            }
        }

    }


    private void initTextRecycler(View parent, ChatMessage item) {
        RecyclerView rv = (RecyclerView) parent.findViewById(R.id.text_msgs_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        // Reverse layout puts position 0 at the bottom, so the list fills upward from the page's
        // bottom edge.
        layoutManager.setReverseLayout(true);
        rv.setLayoutManager(layoutManager);

        ChatMessageAdapter adapter = new ChatMessageAdapter();
        adapter.setItemClickListener(itemListener);
        rv.setAdapter(adapter);
        rv.setOnScrollListener(scrollListener);
        rv.setOnTouchListener(touchListener);

        // Every page, text or not, gets a text list and adapter registered under its message.
        recyclerViews.put(item, rv);
        textAdapters.put(item, adapter);

        if (item.getType() == MessageType.TEXT) {
            List<ChatMessage> texts = dataSource.getGroupMessages(item);
            adapter.setMessages(texts);

            rv.scrollToPosition(texts.size());

        } else {
            // This runs before bindStatusViews registers the new page's overlay, so it only
            // reaches an overlay already stored under the same message; bindStatusViews then sets
            // this page's state itself.
            updateStatus(item);
        }
    }


    /**
     * Media pages show the sender's display name, cut to its first 15 characters followed by ...
     * when longer (a 20-character name shows 15); a missing sender leaves it empty, and text pages
     * hide it with GONE.
     */
    private void bindWaterMark(View parent, ChatMessage item) {
        TextView waterMark = (TextView) parent.findViewById(R.id.water_mark);

        if (!item.getType().equals(MessageType.TEXT)) {
            User creator = item.getSender();
            String name;

            if (creator == null) {
                name = "";
            } else {
                name = creator.getDisplayName();
            }
            if (!TextUtils.isEmpty(name)) {
                if (name.length() > 15) {
                    waterMark.setText(name.substring(0, 15) + "...");
                } else {
                    waterMark.setText(name);
                }
            } else {
                waterMark.setText("");
            }
            waterMark.setVisibility(View.VISIBLE);
        } else {
            waterMark.setVisibility(View.GONE);
        }

    }


    public interface PlayerCallback {

        void onAction();

    }

}
