/*
 * Binds an indexed contact list for inviting friends. Index titles and contact rows get separate
 * holders. Each row shows the avatar, name and phone, and the contact's invited flag decides
 * whether the invite button or the already-invited label is shown. A tap goes through
 * InviteClickListener to sendInvite and sendSms, and InviteResultListener later updates the same
 * holder and contact.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.yokeyword.indexablerv.IndexableAdapter;

public class InviteFriendsAdapter extends IndexableAdapter<ContactWrapper> {

    private LayoutInflater inflater;
    
    /**
     * Used outside this class as well: InviteClickListener and InviteFailedTask read it for
     * strings and toasts.
     */
    Context context;
    
    public InviteFriendsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.add_frd_item_index_contact, parent, false);
        // Title rows show the index letters that IndexableAdapter passes to onBindTitleViewHolder.
        return new IndexHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.invite_contacts_view, parent, false);
        return new InviteHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexName) {
        IndexHolder indexHolder = (IndexHolder) holder;
        indexHolder.indexText.setText(indexName);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final ContactWrapper t) {
        InviteHolder inviteHolder = (InviteHolder) holder;
        ImageLoadHelper.loadImage(context, t.contact.info.avatar, inviteHolder.icon);
        inviteHolder.nameText.setText(t.contact.info.name);
        inviteHolder.phoneText.setText(t.contact.info.phone);
        // Both views are set on every bind because holders are reused across contacts; setting
        // only one would leave a recycled row showing a previous contact's state.
        if (t.contact.invited) {
            inviteHolder.inviteButton.setVisibility(View.GONE);
            inviteHolder.alreadyInvitedText.setVisibility(View.VISIBLE);
        } else {
            inviteHolder.inviteButton.setVisibility(View.VISIBLE);
            inviteHolder.alreadyInvitedText.setVisibility(View.GONE);
        }
        
        // A new listener is attached on each bind, so a reused holder always invites the contact
        // it currently shows.
        inviteHolder.inviteButton.setOnClickListener(new InviteClickListener(this, inviteHolder, t));
    }
    
    /**
     * Does nothing when no user id is available. Otherwise CloudApi.invite reports back through an
     * InviteResultListener that holds this row's holder and contact.
     */
    void sendInvite(final InviteHolder holder, String phone, ContactWrapper contact) {
        String userId = UserCenter.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            AppLog.debug("InviteFriendsAdapter", "invite friend phone number = " + phone);
            CloudApi.invite(userId, phone, new InviteResultListener(this, holder, contact));
        }
    }
    
    /**
     * Opens the SMS app via an ACTION_SENDTO smsto: URI with the text prefilled as sms_body. The
     * user still has to send it.
     */
    void sendSms(String phone, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }

    /**
     * Views of one contact row, which the invite result tasks also toggle directly.
     */
    class InviteHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView phoneText;
        TextView inviteButton;
        TextView alreadyInvitedText;
        public InviteHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            nameText= (TextView) view.findViewById(R.id.name);
            phoneText = (TextView) view.findViewById(R.id.phone);
            inviteButton = (TextView) view.findViewById(R.id.invite_btn);
            alreadyInvitedText = (TextView) view.findViewById(R.id.already_invite);
        }
    }

    /**
     * View of one index title row.
     */
    class IndexHolder extends RecyclerView.ViewHolder {
        TextView indexText;
        public IndexHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }
}
