/*
 * Maps video conversion progress onto the conversion share of the 100 scale and reports it for the
 * message.
 */
package com.nordafen.im;

class VideoConvertProgress implements VideoConverter.ProgressListener2 {
    final ChatMessage message;
    final VideoUploadHandler handler;
    final int[] progressRange;
    int progress;
    VideoConvertProgress(VideoUploadHandler handler, int [] progressRange, ChatMessage message) {
        this.handler = handler;
        this.progressRange = progressRange;
        this.message = message;
        progress = 0;
    }
    @Override
    public void onProgress(long current, long total) {
        // For range [0, 50], 30 of 60 gives 0.5 × 50 + 0 = 25; progress keeps the last value sent.
        progress = (int) (((float) current / total) * (progressRange[1] - progressRange[0]) + progressRange[0]);
        TransferNotifier.getInstance().notifyProgress(message, progress, 100);
    }
}
