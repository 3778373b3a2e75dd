package com.nordafen.im;

import java.io.File;
import java.util.List;

/**
 * Background task that extracts video frames and points the frame children at their files, then
 * refreshes the adapter on callback.
 */
class ExpandTask extends TaskRunner.BackgroundTask {
    final SeekAdapter adapter;
    final ChatMessage message;
    private boolean changed = false;

    ExpandTask(SeekAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void execute() {
        if (message.getType() == ChatMessage.MessageType.VIDEO) {
            String file = message.media.path;
            // Extraction runs only when the video's local file exists (url is its S3 key).
            if (file != null && new File(file).exists()) {
                VideoFrameExtractor.extractFrames(message);
                // changed is set only after extraction, so callback assigns the frame paths and
                // refreshes only when extraction actually ran.
                changed = true;
            }
        }
    }

    @Override
    public void callback(Exception ex) {
        if (changed) {
            // The group lists are read on the callback thread, the same thread that changes them.
            Integer groupIndex = adapter.groupIndexMap.get(this.message);
            if (groupIndex != null) {
                List<SeekAdapter.ChildItem> children = adapter.groupChildren.get(groupIndex);
                for (int i = 0; i < children.size(); i++) {
                    SeekAdapter.ChildItem child = children.get(i);
                    String path = VideoFrameExtractor.frameDir + message.getId() + "_" + i + ".jpg";
                    child.message.media.path = path;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
