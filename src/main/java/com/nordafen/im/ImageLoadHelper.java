/*
 * Loads user and group avatars into image views through Glide. User images go through
 * CropCircleTransformation, with or without a border. Group avatars use a custom Glide pipeline
 * whose model is the Group itself: GroupAvatarLoader creates a GroupAvatarFetcher per request,
 * which loads each member's avatar synchronously and composes them with GroupAvatarCompositor, and
 * BitmapDecoder wraps the result as a pooled resource.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadHelper {

    /**
     * SOURCE caches the original downloaded data; used by the user-avatar loads and by each member
     * fetch inside GroupAvatarFetcher.
     */
    public static final DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.SOURCE;

    public static void loadUserAvatar(Context context, User user, ImageView imgUserAvatar) {
        Glide.with(context)
                .load(user.getAvatar())
                .diskCacheStrategy(diskCacheStrategy)
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(context))
                .into(imgUserAvatar);
    }

    /**
     * Same load as loadUserAvatar, but takes the URL directly.
     */
    public static void loadImage(Context context, String url, ImageView imgUserAvatar) {
        Glide.with(context).load(url).diskCacheStrategy(diskCacheStrategy).placeholder(R.drawable.default_user_icon).centerCrop().error(R.drawable.default_user_icon).bitmapTransform(new CropCircleTransformation(context)).into(imgUserAvatar);
    }

    public static void loadCircleAvatar(Context context, User user, ImageView imgUserAvatar, float borderWidth, int borderColorId) {
        // borderColorId is a colour resource id resolved to a colour value here; borderWidth is in
        // dp.
        int borderColor = context.getResources().getColor(borderColorId);
        Glide.with(context)
                .load(user.getAvatar())
                .placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon)
                .diskCacheStrategy(diskCacheStrategy)
                .bitmapTransform(new CropCircleTransformation(context, borderWidth, borderColor))
                .into(imgUserAvatar);
    }

    public static void loadGroupAvatar(Context context, Group group, ImageView imageView) {
        // BitmapEncoder writes the composed bitmap to the disk cache, and the cache decoder reads
        // such files back through StreamBitmapDecoder.
        GenericRequestBuilder request = Glide.with(context)
                .using(new GroupAvatarLoader(context), Bitmap.class)
                .from(Group.class)
                .as(Bitmap.class)
                .decoder(new BitmapDecoder(context))
                .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(context)))
                .encoder(new BitmapEncoder());

        int defaultAvatarResId = getGroupIconResId(group);
        request
                .load(group)
                .placeholder(defaultAvatarResId)
                .error(defaultAvatarResId)
                .into(imageView);
    }

    private static int getGroupIconResId(Group group) {
        int resId = 0;
        List<GroupMember> groupMembers = group.getMembers();

        // A null or empty member list leaves resId at 0; more than four members use the
        // four-member icon.
        if (groupMembers != null && groupMembers.size() > 0) {
            int count = 0;
            if (groupMembers.size() < 4) {
                count = groupMembers.size();
            } else {
                count = 4;
            }

            if (count == 1) {
                resId = R.drawable.default_group_icon_one;
            } else if (count == 2) {
                resId = R.drawable.default_group_icon_two;
            } else if (count == 3) {
                resId = R.drawable.default_group_icon_three;
            } else if (count == 4) {
                resId = R.drawable.default_group_icon_four;
            }
        }

        return resId;
    }

    /**
     * Holds only the context; a new fetcher is built for each requested group and target size.
     */
    public static class GroupAvatarLoader implements ModelLoader<Group, Bitmap> {

        private Context context;

        public GroupAvatarLoader(Context context) {
            this.context = context;
        }

        @Override
        public DataFetcher<Bitmap> getResourceFetcher(Group group, int width, int height) {
            return new GroupAvatarFetcher(this.context, group, width, height);
        }
    }

    /**
     * The constructor derives the cache key from the first count members, while composeBitmap
     * rereads the group's member list, so the key matches the image only while that list is
     * unchanged.
     */
    public static class GroupAvatarFetcher implements DataFetcher<Bitmap> {

        private Group group;
        private int width;
        private int height;
        private String key;
        private int count;
        private Context context;

        @Override
        public Bitmap loadData(Priority priority) throws Exception {
            return this.composeBitmap(priority);
        }

        public GroupAvatarFetcher(Context context, Group group, int width, int height) {
            this.context = context;
            List<GroupMember> groupMembers = group.getMembers();

            // No null check here: the group must have a member list.
            if (groupMembers.size() < 4) {
                this.count = groupMembers.size();
            } else {
                this.count = 4;
            }

            this.key = "";

            for (int i = 0; i < this.count; i++) {
                String url = groupMembers.get(i).getAvatar();
                // Concatenates each member's id and avatar file name, so a changed member or
                // avatar file changes the cache key; with no members the key stays empty.
                this.key += groupMembers.get(i).id + FileNameUtils.getFileName(url);
            }

            this.group = group;
            this.width = width;
            this.height = height;
            LogUtils.debug("ImageLoadHelper", "key = " + this.key + "; width = " + this.width + "; height = " + this.height);
        }

        public Bitmap composeBitmap(Priority priority) throws Exception {
            Bitmap defaultAvatar = BitmapLoader.decodeResource(R.drawable.default_user_icon);
            Bitmap avatar = null;
            int i;
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();

            for (i = 0; i < this.count; i++) {
                String url = this.group.getMembers().get(i).getAvatar();

                if (!TextUtils.isEmpty(url)) {
                    // get() blocks until each member avatar is loaded at the full target size, so
                    // this relies on running on a background thread.
                    avatar = Glide.with(this.context)
                            .load(url)
                            .asBitmap()
                            .diskCacheStrategy(diskCacheStrategy)
                            .priority(Priority.IMMEDIATE)
                            .into(this.width, this.height)
                            .get();
                } else {
                    avatar = defaultAvatar;
                }

                // A null result fails the whole composition with an exception, not just one tile.
                if (avatar == null) {
                    LogUtils.debug("ImageLoadHelper", "Glide cannot get bitmap!");
                    throw new Exception("Glide cannot get bitmap!");
                }
                bitmaps.add(avatar);
            }
            // Bitmaps keep member order, which decides each item's position and angle.
            return GroupAvatarCompositor.createGroupBitmap(this.width, this.height, bitmaps);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public String getId() {
            return this.key;
        }

        @Override
        public void cancel() {

        }
    }

    public static class BitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {

        private final BitmapPool bitmapPool;

        public BitmapDecoder(Context context) {
            this(Glide.get(context).getBitmapPool());
        }

        public BitmapDecoder(BitmapPool bitmapPool) {
            this.bitmapPool = bitmapPool;
        }

        /**
         * The data is already a Bitmap, so decoding only wraps it; width and height are ignored.
         */
        @Override
        public Resource<Bitmap> decode(Bitmap source, int width, int height) {
            return BitmapResource.obtain(source, this.bitmapPool);
        }

        @Override
        public String getId() {
            return "BitmapBitmapResourceDecoder";
        }
    }
}
