/*
 * Keeps chat messages as a row of groups for a seek strip, and maps between a message plus a
 * fraction through it and a pixel scroll offset. addMessageItem builds the model: each run of
 * consecutive text messages shares one group, a video gets one group of frame copies, and any
 * other message gets a group of its own. groups, messages and groupChildren are parallel lists
 * indexed by group, and the two index maps point each message back into them. Adapter positions
 * add a spacer row at each end, and when expandedPosition names a group, its children replace its
 * single row. getScrollOffset turns a message into an offset, and getMessageAtPosition with
 * getItemFraction turn an offset back, using itemSize per collapsed group and itemSpacing per
 * child of the expanded group. updateMessage starts an ExpandTask whose callback rewrites the
 * frame paths of the video's group.
 */
package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pixel sizes set by each constructor and read by the holders and the offset math; being
     * static, a later adapter overwrites them for every instance. itemSize is the width of a
     * collapsed group and itemSpacing the width of one child of the expanded group.
     */
    public static int itemSize = 0, itemSpacing = 0, halfScreenWidth = 0;
    /**
     * View types for the two spacer rows, a group row, and a child row of the expanded group.
     */
    private static final int TYPE_HEAD = 0, TYPE_DATA = 1, TYPE_VIDEO = 2;

    MessageClickListener listener;
    /**
     * One spacer row sits before the groups and one after, so getItemCount adds it twice.
     */
    private int headerCount = 1;

    /**
     * Head message of each group, kept parallel to groups.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private List<GroupItem> groups = new ArrayList<>();
    /**
     * Children of each group, indexed like groups; a video's children are its frame copies and a
     * text group's children are its texts in order.
     */
    List<List<ChildItem>> groupChildren = new ArrayList<>();
    /**
     * Group index of every message and frame copy; removeMessageItem relies on insertion order
     * following group order when it shifts these indexes.
     */
    Map<ChatMessage, Integer> groupIndexMap = new LinkedHashMap<>();
    /**
     * Index of each message within its group; a video message maps to its last frame.
     */
    private Map<ChatMessage, Integer> childIndexMap = new LinkedHashMap<>();

    /**
     * Group whose children are shown as separate rows, or -1 when every group is collapsed.
     */
    public int expandedPosition = -1;

    /**
     * Adds the messages in list order, so the grouping of consecutive texts follows that order.
     */
    public SeekAdapter(Context context, List<ChatMessage> list) {
        for (ChatMessage message : list) {
            addMessageItem(message);
        }
        itemSize = context.getResources().getDimensionPixelOffset(R.dimen.common_22);
        itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.common_30);
        halfScreenWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * True only for the final child of the final group.
     */
    public boolean isLastMessage(int groupIndex, int childIndex) {
        return groupIndex == groups.size() -1 && childIndex == groupChildren.get(groupIndex).size() - 1;
    }

    /**
     * True when child childIndex is the last of its group and another group follows, so playing
     * on moves to that group (getNext).
     */
    public boolean isLast(int groupIndex, int childIndex) {
        return childIndex == groupChildren.get(groupIndex).size() - 1 && groupIndex + 1 < groups.size();
    }

    /**
     * The message of the group after groupIndex, or null after the last group.
     */
    public ChatMessage getNext(int groupIndex) {
        return groupIndex + 1 < groups.size() ? groups.get(groupIndex + 1).message : null;
    }

    /**
     * Returns -1 for a message the adapter does not hold.
     */
    public int getGroupIndex(ChatMessage message) {
        if (groupIndexMap.containsKey(message))
            return groupIndexMap.get(message);
        return -1;
    }

    public int getChildIndex(ChatMessage message) {
        if (childIndexMap.containsKey(message))
            return childIndexMap.get(message);
        return -1;
    }

    public int getChildCount(int groupIndex) {
        return groupChildren.get(groupIndex).size();
    }

    public ChatMessage getMessage(int groupIndex, int childIndex) {
        return groupChildren.get(groupIndex).get(childIndex).message;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public ChatMessage getGroupMessage(int groupIndex) {
        return groups.get(groupIndex).message;
    }

    /**
     * Returns the group's messages last child first, e.g. texts A, B, C give C, B, A. The message
     * must be mapped, because unboxing the lookup fails on a missing key.
     */
    public List<ChatMessage> getGroupMessages(ChatMessage message) {
        List<ChatMessage> list = new ArrayList<>();
        int groupIndex = groupIndexMap.get(message);
        List<ChildItem> children = groupChildren.get(groupIndex);
        for (int i = children.size() - 1; i >= 0; i--) {
            ChildItem child = children.get(i);
            list.add(child.message);
        }
        return list;
    }

    public void setListener(MessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resets expansion together with the model, so expandedPosition never points at a group from
     * the old list.
     */
    public void setMessages(List<ChatMessage> list) {
        expandedPosition = -1;
        messages.clear();
        groups.clear();
        groupChildren.clear();
        groupIndexMap.clear();
        childIndexMap.clear();

        for (ChatMessage message : list) {
            addMessageItem(message);
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies a full refresh rather than an insert, because a text may join the last group
     * instead of adding a row.
     */
    public void addMessage(ChatMessage message) {
        addMessageItem(message);
        notifyDataSetChanged();
    }

    public void removeMessage(ChatMessage message) {
        removeMessageItem(message);
        notifyDataSetChanged();
    }

    /**
     * Same reset as setMessages, with nothing added afterwards.
     */
    public void clear() {
        expandedPosition = -1;
        messages.clear();
        groups.clear();
        groupChildren.clear();
        groupIndexMap.clear();
        childIndexMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Text, audio and photo only need a rebind. Any other type must already be mapped. Its status,
     * and any url or path a child lacks, are copied onto the group's other children, which for a
     * video are its frame copies. ExpandTask then extracts the frames in the background.
     */
    public void updateMessage(ChatMessage message) {
        if (message.getType() == ChatMessage.MessageType.TEXT || message.getType() == ChatMessage.MessageType.AUDIO || message.getType() == ChatMessage.MessageType.PHOTO) {
            notifyDataSetChanged();
        } else {
            int groupIndex = groupIndexMap.get(message);
            List<ChildItem> children = groupChildren.get(groupIndex);
            for (int i = 0; i < children.size(); i++) {
                ChildItem child = children.get(i);
                // Skips the entry for the message itself, so only the copies change.
                if (!child.message.getId().equals(message.getId())) {
                    if (child.message.media == null) {
                        // The copy then holds the same media object as the message.
                        child.message.media = message.media;
                    } else {
                        if (child.message.media.url == null && message.media != null)
                            child.message.media.url = message.media.url;
                        if (child.message.media.path == null && message.media != null)
                            child.message.media.path = message.media.path;
                    }
                    child.message.status = message.status;
                }
            }
            notifyDataSetChanged();
            TaskRunner.run(new ExpandTask(this, message));
        }
    }

    /**
     * Returns whether expansion changed. Expanding a video first collapses any other group, and
     * choosing the group that is already expanded does nothing. A non-video message collapses the
     * expanded group if there is one, and otherwise returns false.
     */
    public boolean toggleExpand(ChatMessage message) {
        if (message == null || !groupIndexMap.containsKey(message))
            return false;
        int groupIndex = groupIndexMap.get(message);
        if (groupIndex < 0 || groupIndex >= groups.size())
            return false;
        if (expandedPosition == groupIndex) {
            return false;
        } else if (message.getType() == ChatMessage.MessageType.VIDEO) {
            collapseExpanded(message);
            int size = getChildCount(groupIndex);
            // The group's own row becomes its first child, so it is rebound and only the other
            // size - 1 children are inserted after it. For example, group 2 with 5 frames rebinds
            // position 3 and inserts positions 4 to 7.
            notifyItemChanged(groupIndex + 1);
            // Set between the two notifications, so getItemCount already includes the new rows
            // when the insert is reported.
            expandedPosition = groupIndex;
            notifyItemRangeInserted(groupIndex + 2, size - 1);
            return true;
        } else if (expandedPosition == -1)
            return false;
        int expanded = expandedPosition;
        int count = getChildCount(expandedPosition);
        // Mirror of expansion: the first child row turns back into the group row and the remaining
        // count - 1 rows are removed.
        notifyItemChanged(expanded + 1);
        expandedPosition = -1;
        notifyItemRangeRemoved(expanded + 2, count - 1);
        return true;
    }

    /**
     * Collapses whichever group is expanded. message is used only to check that it maps to a valid
     * group, so it must be mapped.
     */
    public void collapseExpanded(ChatMessage message) {
        if (expandedPosition != -1) {
            int groupIndex = groupIndexMap.get(message);
            if (groupIndex < 0 || groupIndex >= groups.size())
                return;
            int expanded = expandedPosition;
            int count = getChildCount(expandedPosition);
            notifyItemChanged(expanded + 1);
            expandedPosition = -1;
            notifyItemRangeRemoved(expanded + 2, count - 1);
        }
    }

    /**
     * Returns the scroll offset in pixels for message plus itemFraction of the way through it.
     * Collapsed groups each take itemSize, split evenly among their children: with itemSize 100,
     * child 1 of 4 in group 2 at fraction 0.5 gives ((1 + 0.5) / 4 + 2) * 100 = 237. The video
     * message itself is matched by identity against its group's head, not its frame copies, and
     * spans its whole group.
     */
    public int getScrollOffset(ChatMessage message, float itemFraction) {
        int offset = 0;
        int groupIndex = groupIndexMap.get(message);
        int childIndex = childIndexMap.get(message);
        if (expandedPosition < 0) {
            if (message.getType() == ChatMessage.MessageType.VIDEO && message == messages.get(groupIndex))
                offset = (int)((groupIndex + itemFraction) * itemSize);
            else
                offset = (int)(((childIndex + itemFraction) / getChildCount(groupIndex) + groupIndex) * itemSize);
        } else if (groupIndex < expandedPosition) {
            // Groups before the expanded one keep their collapsed widths.
            if (message.getType() == ChatMessage.MessageType.VIDEO && message == messages.get(groupIndex))
                offset = (int)((groupIndex + itemFraction) * itemSize);
            else
                offset = (int)(((childIndex + itemFraction) / getChildCount(groupIndex) + groupIndex) * itemSize);
        } else if (groupIndex == expandedPosition) {
            // Inside the expanded group each child takes itemSpacing, and the video itself spans
            // all of them.
            if (message.getType() == ChatMessage.MessageType.VIDEO && message == messages.get(groupIndex))
                offset = (int)(groupIndex * itemSize + getChildCount(groupIndex) * itemSpacing * itemFraction);
            else
                offset = (int)(groupIndex * itemSize + (childIndex + itemFraction) * itemSpacing);
        } else {
            // the expanded group occupies its children's width instead of a single item
            if (message.getType() == ChatMessage.MessageType.VIDEO && message == messages.get(groupIndex))
                offset = (int)(itemSize * (groupIndex - 1 + itemFraction) + groupChildren.get(expandedPosition).size() * itemSpacing);
            else
                offset = (int)(itemSize * ((childIndex + itemFraction) / getChildCount(groupIndex) + (groupIndex - 1)) + groupChildren.get(expandedPosition).size() * itemSpacing);
        }
        return offset;
    }

    /**
     * Inverse of getScrollOffset: finds the group under position, then the child by the same
     * proportional split. Offsets past the end clamp to the last child of the last group. With the
     * numbers above, 237 gives group 2 and child 4 * 37 / 100 = 1.
     */
    public ChatMessage getMessageAtPosition(int position) {
        int groupIndex = -1;
        int childIndex = -1;

        if (expandedPosition < 0) {
            groupIndex = position / itemSize;
            if (groupIndex >= groups.size()) {
                groupIndex = groups.size() - 1;
                childIndex = groupChildren.get(groupIndex).size() - 1;
            } else {
                childIndex = (int) ((float)(groupChildren.get(groupIndex).size() * (position % itemSize)) / itemSize);
                if (childIndex >= groupChildren.get(groupIndex).size())
                    childIndex = groupChildren.get(groupIndex).size() - 1;
            }
        } else {
            // The expanded group spans from expandedMin to expandedMax; groups after it are
            // measured from expandedMax, starting at expandedPosition + 1.
            int expandedMin = itemSize * expandedPosition;
            int expandedMax = itemSize * expandedPosition + groupChildren.get(expandedPosition).size() * itemSpacing;
            if (position < expandedMin) {
                // Before the expanded group, the collapsed layout applies unchanged.
                groupIndex = position / itemSize;
                childIndex = (int) ((float)(groupChildren.get(groupIndex).size() * (position % itemSize)) / itemSize);
            } else if (position <= expandedMax) {
                groupIndex = expandedPosition;
                // A position equal to expandedMax would give the child count, so the result is
                // clamped to the last child.
                childIndex = (position - expandedMin) / itemSpacing;
                if (childIndex >= groupChildren.get(groupIndex).size())
                    childIndex = groupChildren.get(groupIndex).size() - 1;
            } else {
                // E.g. itemSize 100, itemSpacing 40, group 2 expanded with 5 children: expandedMin
                // is 200 and expandedMax 400, so position 470 lands 70 px into group 3.
                groupIndex = (position - expandedMax) / itemSize + expandedPosition + 1;
                if (groupIndex >= groups.size()) {
                    groupIndex = groups.size() - 1;
                    childIndex = groupChildren.get(groupIndex).size() - 1;
                } else {
                    childIndex = (int) ((float)(groupChildren.get(groupIndex).size() * ((position - expandedMax) % itemSize)) / itemSize);
                }
                if (childIndex >= groupChildren.get(groupIndex).size())
                    childIndex = groupChildren.get(groupIndex).size() - 1;
            }
        }
        // Frame copies are never returned; a hit on one yields the video message at the head of
        // the group.
        List<ChildItem> children = groupChildren.get(groupIndex);
        if (children.size() == 0) {
            return groups.get(groupIndex).message;
        }
        ChatMessage message = children.get(childIndex).message;
        if (message != null && message.getType() == ChatMessage.MessageType.VIDEO)
            return groups.get(groupIndex).message;
        else
            return message;
    }

    /**
     * Returns how far position is through the child it falls on, from 0 to 1, using the same
     * layout as getMessageAtPosition. In the earlier example, 237 gives 37 / 25 = 1.48, so 0.48.
     * Past the last group it stays 1.
     */
    public float getItemFraction(int position) {
        float fraction = 1f;
        if (expandedPosition < 0) {
            int groupIndex = position / itemSize;
            if (groupIndex >= groups.size())
                return fraction;
            else {
                // Each child gets itemSize divided by the child count; the whole part of the
                // quotient is the child, so only the fractional part is kept.
                float groupStep = (float) itemSize / groupChildren.get(groupIndex).size();
                fraction = position % itemSize / groupStep;
                fraction = fraction - (int)fraction;
            }
        } else {
            int expandedMin = itemSize * expandedPosition;
            int expandedMax = itemSize * expandedPosition + groupChildren.get(expandedPosition).size() * itemSpacing;
            if (position < expandedMin) {
                int groupIndex = position / itemSize;
                float groupStep = (float) itemSize / groupChildren.get(groupIndex).size();
                fraction = position % itemSize / groupStep;
                fraction = fraction - (int)fraction;
            } else if (position <= expandedMax) {
                // For an expanded video, the fraction runs across the whole expanded span,
                // matching getScrollOffset for the video itself.
                if (groups.get(expandedPosition).message.getType() == ChatMessage.MessageType.VIDEO)
                    fraction = (float)(position - expandedMin) / (itemSpacing * groupChildren.get(expandedPosition).size());
                else
                    if (position == expandedMax)
                        fraction = 1f;
                    else
                        fraction = (float)((position - expandedMin) % itemSpacing) / itemSpacing;
            } else {
                int groupIndex = (position - expandedMax) / itemSize + expandedPosition + 1;
                if (groupIndex < groups.size()) {
                    float groupStep = (float) itemSize / groupChildren.get(groupIndex).size();
                    fraction = (position - expandedMax) % itemSize / groupStep;
                    fraction = fraction - (int)fraction;
                }
            }
        }
        return fraction;
    }

    @Override
    public int getItemCount() {
        // One row per group, plus the expanded group's extra children, plus the two spacers: 5
        // groups with a 4-child group expanded give 5 + 3 + 2 = 10.
        int count = groups.size();
        if (expandedPosition >= 0 && groupChildren.size() > expandedPosition) {
            List<ChildItem> children = groupChildren.get(expandedPosition);
            count += children.size() - 1;
        }
        return count + headerCount * 2;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_DATA;
        // The first and last positions are the spacers.
        if (position == 0 || position == getItemCount() - headerCount) {
            viewType = TYPE_HEAD;
        } else if (expandedPosition < 0) {
            viewType = TYPE_DATA;
        } else if (position >= expandedPosition + headerCount) {
            // Child rows occupy expandedPosition + 1 through expandedPosition + child count, e.g.
            // positions 3 to 6 for the 4 children of group 2.
            if (position <= groupChildren.get(expandedPosition).size() + expandedPosition)
                viewType = TYPE_VIDEO;
            else
                viewType = TYPE_DATA;
        } else {
            viewType = TYPE_DATA;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new SpaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_seek_space_item, parent, false));
        } else if (viewType == TYPE_DATA) {
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_seek_message_item, parent, false));
        } else if (viewType == TYPE_VIDEO) {
            return new ExpandedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_seek_message_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpaceHolder) {
            // nothing
        } else if (holder instanceof GroupHolder) {
            // A group row shows the head message of its group.
            GroupItem item = getGroupForPosition(position);
            if (item == null) return;
            ChatMessage message = item.message;
            // A message that still needs a download is marked failed before its status is drawn.
            if (ChatMessageUtils.needsDownload(message)) {
                ChatMessageUtils.setStatus(message, ChatMessage.SendStatus.FAILED);
            }
            ((GroupHolder) holder).itemView.setOnClickListener(new MessageClickAdapter(this, message));
            if (message.getType() == ChatMessage.MessageType.PHOTO || message.getType() == ChatMessage.MessageType.VIDEO) {
                // Prefers the local file when a path is set and falls back to the url.
                if (ScreenUtils2.isEmpty(message.media.path)) {
                    Glide.with(holder.itemView.getContext())
                            .load(message.media.url)
                            .asBitmap()
                            .placeholder(R.drawable.main_session_no_chat)
                            .into(((GroupHolder) holder).thumbImage);
                } else {
                    Glide.with(holder.itemView.getContext())
                            .load(message.media.path)
                            .asBitmap()
                            .placeholder(R.drawable.main_session_no_chat)
                            .into(((GroupHolder) holder).thumbImage);
                }
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(R.drawable.main_session_no_chat)
                        .placeholder(R.drawable.main_session_no_chat)
                        .into(((GroupHolder) holder).thumbImage);
            }
            if (message.getType() == ChatMessage.MessageType.AUDIO) {
                ((GroupHolder) holder).typeIcon.setImageResource(R.drawable.chat_thumb_audio);
            } else if (message.getType() == ChatMessage.MessageType.TEXT) {
                ((GroupHolder) holder).typeIcon.setImageResource(R.drawable.chat_thumb_text);
            } else {
                ((GroupHolder) holder).typeIcon.setImageBitmap(null);
            }

            if (message.status.equals(ChatMessage.SendStatus.FAILED)) {
                ((GroupHolder) holder).maskView.setVisibility(View.VISIBLE);
                ((GroupHolder) holder).statusImage.setImageResource(R.drawable.chat_seek_item_fail);
            } else if (message.status.equals(ChatMessage.SendStatus.PROCESSING) || message.status.equals(ChatMessage.SendStatus.PREPARE)) {
                ((GroupHolder) holder).maskView.setVisibility(View.VISIBLE);
                ((GroupHolder) holder).statusImage.setImageResource(R.drawable.chat_seek_item_progressing);
                // Spins the progress icon once every 2 seconds, repeating without end, until a
                // finished status clears it.
                RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(2000);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setInterpolator(new LinearInterpolator());
                ((GroupHolder) holder).statusImage.startAnimation(animation);
            } else if (message.status.equals(ChatMessage.SendStatus.FINISHED)) {
                ((GroupHolder) holder).maskView.setVisibility(View.GONE);
                ((GroupHolder) holder).statusImage.clearAnimation();
                ((GroupHolder) holder).statusImage.setImageBitmap(null);
            }
        } else if (holder instanceof ExpandedHolder) {
            // A child row shows the expanded group's child at position - expandedPosition - 1.
            ChildItem item = getChildForPosition(position);
            if (item == null) return;
            ChatMessage message = item.message;
            if (ChatMessageUtils.needsDownload(message)) {
                message.status = ChatMessage.SendStatus.FAILED;
            }
            ((ExpandedHolder) holder).itemView.setOnClickListener(new ItemActionClickListener(this, message));
            if (message.getType() == ChatMessage.MessageType.PHOTO || message.getType() == ChatMessage.MessageType.VIDEO) {
                // Frame copies carry their frame path from creation, before extraction has written
                // the file, so the file's existence is checked and the url is used until then.
                if (FileUtils.isExistingFile(message.media.path)) {
                    Glide.with(holder.itemView.getContext())
                            .load(message.media.path)
                            .asBitmap()
                            .placeholder(R.drawable.main_session_no_chat)
                            .into(((ExpandedHolder) holder).thumbImage);
                } else {
                    Glide.with(holder.itemView.getContext())
                            .load(message.media.url)
                            .asBitmap()
                            .placeholder(R.drawable.main_session_no_chat)
                            .into(((ExpandedHolder) holder).thumbImage);
                }
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(R.drawable.main_session_no_chat)
                        .placeholder(R.drawable.main_session_no_chat)
                        .into(((ExpandedHolder) holder).thumbImage);
            }
            if (message.getType() == ChatMessage.MessageType.AUDIO) {
                ((ExpandedHolder) holder).typeIcon.setImageResource(R.drawable.chat_thumb_audio);
            } else if (message.getType() == ChatMessage.MessageType.TEXT) {
                ((ExpandedHolder) holder).typeIcon.setImageResource(R.drawable.chat_thumb_text);
            } else {
                ((ExpandedHolder) holder).typeIcon.setImageBitmap(null);
            }

            if (message.status.equals(ChatMessage.SendStatus.FAILED)) {
                ((ExpandedHolder) holder).maskView.setVisibility(View.VISIBLE);
                ((ExpandedHolder) holder).statusImage.setImageResource(R.drawable.chat_seek_item_fail);
            } else if (message.status.equals(ChatMessage.SendStatus.PROCESSING) || message.status.equals(ChatMessage.SendStatus.PREPARE)) {
                ((ExpandedHolder) holder).maskView.setVisibility(View.VISIBLE);
                ((ExpandedHolder) holder).statusImage.setImageResource(R.drawable.chat_seek_item_progressing);
                RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(2000);
                animation.setInterpolator(new LinearInterpolator());
                ((ExpandedHolder) holder).statusImage.startAnimation(animation);
            } else if (message.status.equals(ChatMessage.SendStatus.FINISHED)) {
                ((ExpandedHolder) holder).maskView.setVisibility(View.GONE);
                ((ExpandedHolder) holder).statusImage.clearAnimation();
                ((ExpandedHolder) holder).statusImage.setImageBitmap(null);
            }
        }
    }

    /**
     * Appends message to the model and returns whether it opened a new group. A text joins the
     * last group when that group is text; any other message opens a group. The index maps are
     * filled for the message and for each frame copy.
     */
    private boolean addMessageItem(ChatMessage message) {
        boolean isNewGroup = true;
        List<ChildItem> children = null;
        if (message.getType() == ChatMessage.MessageType.TEXT) {
            GroupItem item = getLastTextGroup();
            if (item == null) {
                item = new GroupItem();
                item.message = message;
                groups.add(item);
                messages.add(message);
            } else {
                isNewGroup = false;
                // A text group that can be joined is always the last group, so its children are
                // the last list.
                children = groupChildren.get(groupChildren.size() - 1);
            }
        } else {
            GroupItem item = new GroupItem();
            item.message = message;
            groups.add(item);
            messages.add(message);
        }
        if (children == null) {
            children = new ArrayList<>();
            groupChildren.add(children);
        }
        if (message.getType() == ChatMessage.MessageType.VIDEO) {
            // one frame child per two seconds of video, between 2 and 15 frames
            long frameCount = message.media.duration / 2000;
            // E.g. 9000 ms gives 4 frames, 3000 ms is raised to 2, and 60000 ms is cut to 15.
            if (frameCount < 2)
                frameCount = 2;
            if (frameCount > 15)
                frameCount = 15;
            for (int i = 0; i < frameCount; i++) {
                ChildItem child = new ChildItem();
                ChatMessage msg = message.copy();
                // Frame copies get an id of the form parent id plus "_i", which removeMessageItem
                // relies on when it matches keys by that prefix.
                msg.setId(msg.getId() + "_" + i);
                // Each copy points at the file its frame is extracted to, the same name that
                // ExpandTask's callback writes.
                String path = VideoFrameExtractor.frameDir + message.getId() + "_" + i + ".jpg";
                msg.media.path = path;
                child.message = msg;
                children.add(child);

                groupIndexMap.put(msg, groups.size() - 1);
                childIndexMap.put(msg, children.size() - 1);
            }
        } else {
            ChildItem child = new ChildItem();
            child.message = message;
            children.add(child);
        }
        // The message itself maps to the last child index, so a video maps to its last frame.
        groupIndexMap.put(message, groups.size() - 1);
        childIndexMap.put(message, children.size() - 1);
        return isNewGroup;
    }

    /**
     * Removes message and, for a video, its frame copies, then shifts the indexes. Removing the
     * first text of a group makes the next text its head; removing the only text, or any non-text
     * message, drops the whole group.
     */
    private void removeMessageItem(ChatMessage message) {
        if (groupIndexMap.containsKey(message)) {
            int groupIndex = groupIndexMap.get(message);
            GroupItem groupItem = groups.get(groupIndex);
            int childIndex = childIndexMap.get(message);
            List<ChildItem> children = groupChildren.get(groupIndex);
            if (message.getType() == ChatMessage.MessageType.TEXT) {
                if (children.size() == 1) {
                    children.clear();
                    groupChildren.remove(children);
                    groups.remove(groupItem);
                    // messages is parallel to groups, so the same index is removed.
                    messages.remove(groupIndex);
                } else {
                    children.remove(childIndex);
                    if (childIndex == 0) {
                        groupItem.message = children.get(0).message;
                        messages.set(groupIndex, groupItem.message);
                    }
                }
            } else {
                children.clear();
                groups.remove(groupItem);
                groupChildren.remove(children);
                messages.remove(groupIndex);
            }

            if (childIndexMap.containsKey(message)) {
                List<ChatMessage> list = new ArrayList<>();
                boolean isChildIndexChange = false;
                for (Map.Entry<ChatMessage, Integer> entry : childIndexMap.entrySet()) {
                    ChatMessage key = entry.getKey();
                    // Uses prefix matching so the video's frame copies, whose ids extend the
                    // parent id, are removed too.
                    if (isSameOrFrame(key, message)) {
                        list.add(key);

                        // Children move down by one only when texts remain in the group.
                        if (key.getType().equals(ChatMessage.MessageType.TEXT) && children.size() >= 1) {
                            isChildIndexChange = true;
                        }
                    }
                }
                if (isChildIndexChange) {
                    // After the removal, the children from childIndex on are the ones that
                    // followed the removed text.
                    for (int i = childIndex; i < children.size(); i++) {
                        ChildItem childItem = children.get(i);
                        ChatMessage key = childItem.message;
                        int index = childIndexMap.get(key);
                        childIndexMap.put(key, index - 1);
                    }
                }
                for (ChatMessage msg : list) {
                    childIndexMap.remove(msg);
                }
            }
            if (groupIndexMap.containsKey(message)) {
                List<ChatMessage> list = new ArrayList<>();
                boolean isGroupIndexChange = false;
                // Entries come in insertion order, which follows group order, so once the emptied
                // group's entry is seen, every later entry is shifted down by one. Replacing the
                // value of an existing key is not a structural change to the map, so put is
                // allowed during this iteration.
                for (Map.Entry<ChatMessage, Integer> entry : groupIndexMap.entrySet()) {
                    ChatMessage key = entry.getKey();
                    if (key.getId().equals(message.getId()) && children.size() == 0) {
                        isGroupIndexChange = true;
                    }
                    if (isGroupIndexChange) {
                        int index = entry.getValue();
                        groupIndexMap.put(key, index - 1);
                    }
                    if (isSameOrFrame(key, message)) {
                        list.add(key);
                    }
                }
                for (ChatMessage msg : list) {
                    groupIndexMap.remove(msg);
                }
            }
        }
    }

    /**
     * True for the message itself and, when it is a video, for each copy whose id is its id
     * followed by an underscore and a suffix.
     */
    private boolean isSameOrFrame(ChatMessage key, ChatMessage message) {
        return key.getId().equals(message.getId())
                || (message.getType() == ChatMessage.MessageType.VIDEO && key.getId().startsWith(message.getId() + "_"));
    }

    private GroupItem getLastTextGroup() {
        // An empty group list makes get(-1) throw; the exception is caught and null is returned.
        try {
            GroupItem item = groups.get(groups.size() - 1);
            if (item.message.getType() == ChatMessage.MessageType.TEXT) {
                return item;
            }
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * Maps an adapter position to the group row shown there, skipping the spacer and the expanded
     * children; e.g. with group 2 expanded to 5 children, position 8 gives group 8 - 5 = 3.
     */
    private GroupItem getGroupForPosition(int position) {
        if (expandedPosition == -1)
            return groups.get(position - headerCount);
        else {
            if (position - headerCount < expandedPosition) {
                return groups.get(position - headerCount);
            } else if ((position - headerCount) < groupChildren.get(expandedPosition).size() + expandedPosition) {
                return groups.get(expandedPosition);
            } else {
                return groups.get(position - (groupChildren.get(expandedPosition).size() + headerCount - 1));
            }
        }
    }

    private ChildItem getChildForPosition(int position) {
        return groupChildren.get(expandedPosition).get(position - expandedPosition - headerCount);
    }

    public class GroupItem {
        public ChatMessage message;
    }

    public class ChildItem {
        public ChatMessage message;
    }

    /**
     * Row for a collapsed group, with its thumbnail sized to itemSize to match the offset math.
     */
    public class GroupHolder extends RecyclerView.ViewHolder {
        public ImageView typeIcon, thumbImage, statusImage;
        public View maskView;

        public GroupHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.seek_item_type);
            thumbImage = (ImageView) itemView.findViewById(R.id.seek_item_img);
            maskView = itemView.findViewById(R.id.seek_item_mask);
            statusImage = (ImageView) itemView.findViewById(R.id.seek_item_status_img);
            ViewGroup.LayoutParams params = thumbImage.getLayoutParams();
            params.width = itemSize;
            thumbImage.setLayoutParams(params);
        }
    }

    /**
     * Row for one child of the expanded group, itemSpacing wide.
     */
    public class ExpandedHolder extends RecyclerView.ViewHolder {
        public ImageView typeIcon, thumbImage, statusImage;
        public View maskView;

        public ExpandedHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.seek_item_type);
            thumbImage = (ImageView) itemView.findViewById(R.id.seek_item_img);
            maskView = itemView.findViewById(R.id.seek_item_mask);
            statusImage = (ImageView) itemView.findViewById(R.id.seek_item_status_img);
            ViewGroup.LayoutParams params = thumbImage.getLayoutParams();
            params.width = itemSpacing;
            thumbImage.setLayoutParams(params);
        }
    }

    /**
     * Spacer at each end, half the display width.
     */
    public class SpaceHolder extends RecyclerView.ViewHolder {

        public SpaceHolder(View itemView) {
            super(itemView);
            View header = itemView.findViewById(R.id.seek_header_img);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            params.width = header.getContext().getResources().getDisplayMetrics().widthPixels / 2;
            header.setLayoutParams(params);
        }
    }

    /**
     * Receives the head message of a tapped group row.
     */
    public interface MessageClickListener {
        void onMessageClick(ChatMessage thumb);
    }
}
