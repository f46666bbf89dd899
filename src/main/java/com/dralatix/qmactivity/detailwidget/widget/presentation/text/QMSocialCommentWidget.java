/*
 * Shows one social comment as a list row, with the author's name or an anonymous label, the
 * comment text or an emoji sticker image, a relative-time badge and an avatar. bindView looks up
 * the attendee through the DAO and then hands off to the base class; setDataMapper fills the
 * mapper only when that attendee is set. After binding, the right-side icon depends on who wrote
 * the comment: the signed-in user gets an overflow menu with a remove action, and anyone else gets
 * a flag icon. Removing sends a delete request and posts a list-refresh event. Flagging asks for
 * confirmation first, then records a successful flag in the local flagged-content table and
 * rebinds so the icon shows as selected.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.ParseException;
import java.util.Date;

public class QMSocialCommentWidget extends QMStandardRowWidget<QMSocialCommentObject> {
    
    /**
     * Looked up again on every bindView from the current object's attendee id. It stays at its
     * previous value when the DAO or object is null, and it is null when the lookup finds nothing;
     * in that case setDataMapper leaves name, text, time and image unset.
     */
    QMAttendee qmAttendee;
    QMQuickEvent mQuickEvent;
    AttendeeDAO mAttendeeDAO;
    ImageView mCommentImage;
    /**
     * Holds the same object as mQMObject; attachData keeps the two in step. This field drives the
     * own/other check and the ids passed to the remove and flag actions.
     */
    QMSocialCommentObject qmSocialCommentObject;
    /**
     * Tracks comments the user has flagged, keyed by (attendee id, comment string id). It picks
     * the flag icon and records a flag once the server call succeeds.
     */
    private MyFlaggedContentDAO mFlaggedContentDAO;
    
    public QMSocialCommentWidget(Context context,QMContext qmContext,QMQuickEvent quickEvent, QMStyleSheet styleSheet,QPicQMContext p, QMSocialCommentObject commentObject, AttendeeDAO qmAttendeeDAO){
        super(context,qmContext, styleSheet,p,commentObject);
        mStyleSheet = styleSheet; 
        mQuickEvent = quickEvent;
        mAttendeeDAO = qmAttendeeDAO;
        this.qmSocialCommentObject = commentObject;
        // quickEvent must be non-null, because it is read here during construction.
        mFlaggedContentDAO = new MyFlaggedContentDAOImpl(mQuickEvent.getQMContext(), mQuickEvent.getQMEventLocaleManager(), mQuickEvent.getDatabaseManager());
    }
    
    @Override
    public ViewHolder createWidgetViewHolder(){
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // Registers the sticker image view so setupView can fetch it from the view's tag.
        viewHolder.putViewFromParent(getView(), R.id.commentImageView);
        return viewHolder;
    }
    
    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        // The tag is the ViewHolder filled by createWidgetViewHolder. If it is missing,
        // mCommentImage stays null and only an error is logged.
        ViewHolder viewHolder = (ViewHolder)thisView.getTag();
        if(viewHolder!=null){
            mCommentImage = (ImageView) viewHolder.get(R.id.commentImageView);
        } else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }
    
    @Override
    public void attachData(QMSocialCommentObject socialCommentObject){
        // Both mQMObject and qmSocialCommentObject are replaced, since the own/other check and the
        // menu actions use the latter field.
        mQMObject = socialCommentObject;
        qmSocialCommentObject = socialCommentObject;
    }   
    
    @Override
    public void setDataMapper(){
        // A mapper is installed even when there is no attendee; in that case it carries only the
        // stylesheet.
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if(qmAttendee!=null){
            setAttendeeName(mapper);
            
            setCommentText(mapper);
            
            setCommentTime(mapper);
    
            setAttendeeImage(mapper);
        }
        setDataMapper(mapper);      
    }
    
    @Override
    public void bindView(View v){
        // The lookup runs on every bind because attachData can swap in another comment when the
        // row is reused.
        if(mAttendeeDAO!=null&&mQMObject!=null){
            qmAttendee = mAttendeeDAO.init(mQMObject.getAttendeeId());
        }
        super.bindView(v);
        
        // Replaces the plain full name from setAttendeeName with the bold-last-name form, but only
        // when the user may be shown. Otherwise the anonymous label stays.
        if(qmAttendee!=null && shouldDisplayUserInfo()){
            textView1.setText(qmAttendee.getFullNameLastNameBold());
        }

        // The comment counts as the user's own when its attendee id equals the signed-in attendee
        // id. The comment's attendee id must be non-null, since equals is called on it.
        if(qmSocialCommentObject.getAttendeeId().equals(mQuickEvent.getQMUserManager().getUserAttendeeId())) {
            setUpRightMenuViewForOptions();
        } else {
            setupRightMenuViewForFlagging();
        }
        // A nonzero drawable means setCommentText found a sticker. The same drawable serves as
        // both the image and its placeholder in mCommentImage.
        if(dataMapper.getImageView1ResourceStringDrawable()!=0){
            mQPicContext.with(mContext).load(dataMapper.getImageView1ResourceStringDrawable()).placeholder(dataMapper.getImageView1Placeholder()).into(mCommentImage);
        }
        if(qmAttendee!=null){
            qmAttendee.invalidate();
        }
    }
    
    @Override
    public void showRightView(){
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);      
    }
    
    @Override
    protected int getLayout() {
        return R.layout.qm_comment_row;
    }

    private boolean shouldDisplayUserInfo() {
        // An unpublished attendee is still shown by name on their own comments, because the second
        // test compares against the signed-in attendee id.
        return qmAttendee.getPublish() || TextUtils.equals(qmAttendee.getAttendeeId(), mQuickEvent.getQMUserManager().getUserAttendeeId());
    }

    private void setAttendeeName(QMPresentationWidgetDataMapper mapper) {
        if (shouldDisplayUserInfo()) {
            mapper.setTextView1Data(qmAttendee.getFullName());
        } else {
            mapper.setTextView1Data(mQuickEvent.getLocaler().getString(L.LABEL_ANONYMOUS));
        }
    }
    
    private void setCommentText(QMPresentationWidgetDataMapper mapper) {

        String comment = mQMObject.getComment();       
        // A sticker is shown only as an image, so text view 2 is left unset for it.
        if(QMEmojiSticker.isTextASticker(comment)){
            mapper.setImageView1(Integer.valueOf(QMEmojiSticker.getEnum(comment).getImageDrawable()),QMEmojiSticker.getEnum(comment).getImageDrawable(),"",null);
        } else {
            mapper.setTextView2Data(QMSocialCommentObject.formatComment(mQuickEvent.getLocaler(), comment));
        }
        
    }
        
    private void setCommentTime(QMPresentationWidgetDataMapper mapper){
        long sentTime;
        try {
            // The pattern expects a 'T' separator and an RFC 822 zone such as +0000. The parsed
            // time becomes epoch milliseconds and then a relative delay string for the badge.
            Date formattedDate = DateTimeExtensions.parseFormattedDate(mQMObject.getCommentCreatedTime(),"yyyy-MM-dd'T'HH:mm:ssZ");
            sentTime = formattedDate.getTime();
            String delayTime = DateTimeExtensions.showDelayedTimeFromUnixTime(mContext,sentTime);
            mapper.setBadgeText(delayTime);
        } catch (ParseException e) {
            QL.with(qmContext, this).e(e.getMessage());
            mapper.setBadgeText(mQuickEvent.getLocaler().getString(L.LABEL_NOW));
        }
        // The badge style is applied whether or not parsing succeeded.
        QMWidgetStyle style = new QMWidgetStyle();
        style.setTextSize(mContext.getResources().getInteger(R.integer.timestamp_text_size));
        style.setTextAlignment(Gravity.START);
        style.setTextColor(mStyleSheet.getBodyTextColor());
        mapper.setBadgeTextStyle(style);

    }
    
    private void setAttendeeImage(QMPresentationWidgetDataMapper mapper) {
        String url;
        // Takes the largest non-empty URL, in the order large, medium, small; if all are empty, it
        // uses the empty string.
        if(!TextUtils.isEmpty(qmAttendee.getLargeImageUrl())){
            url = qmAttendee.getLargeImageUrl();
        } else if (!TextUtils.isEmpty(qmAttendee.getMediumImageUrl())) {
            url = qmAttendee.getMediumImageUrl();
        } else if (!TextUtils.isEmpty(qmAttendee.getSmallImageUrl())) {
            url = qmAttendee.getSmallImageUrl();
        } else {
            url = "";
        }
        // Assumes the attendees component is registered under its key; the cast result is used
        // without a null check.
        QMAttendeesComponent comp = (QMAttendeesComponent) mQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        // Clears the URL when the photo field is configured as hidden or when the user must stay
        // anonymous, so no real photo loads for them.
        if (comp.isFieldVisible( AttendeeDetailsAttributeTitle.photo.name() ) == false || !shouldDisplayUserInfo()) {
            url = "";
        }
        
        // Initials in a circle are used only when there is no URL, the user is shown, and the
        // first name starts with a letter or digit. An anonymous author therefore always gets the
        // default attendee image.
        if (TextUtils.isEmpty(url) && shouldDisplayUserInfo() && TextUtility.isFirstCharAlphanumeric(qmAttendee.getFirstName())) {
            QMCircleTextDrawable placeholder = new QMCircleTextDrawable(mContext, qmAttendee.getInitials(), mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
            mapper.setImageView1(url, placeholder, "", new CropCircleTransformation());
        } else {
            mapper.setImageView1(url, R.drawable.image_attendee_default, "", new CropCircleTransformation());
        }
    }

    private void setUpRightMenuViewForOptions() {
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        rightMenuView.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_menu_overflow_material);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rightMenuView.getLayoutParams();
        params.gravity = Gravity.END|Gravity.BOTTOM;
        // The top margin is 25 times the display density. The cast applies to density before
        // multiplying, so a density of 2.0 gives 50 px and 1.5 gives 25 px.
        params.setMargins(0,(int)mContext.getResources().getDisplayMetrics().density*25, 0,0);
        rightMenuView.setLayoutParams(params);

        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Posting runs the menu on the view's next UI message instead of inside the click
                // callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        showRemoveCommentMenu(view);
                    }
                });
            }
        });
    }

    private void showRemoveCommentMenu(View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        // The menu has a single item, so any item click in the listener means remove.
        popup.getMenu().add(R.string.LABEL_REMOVE);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    QMSocialComponent qmSocialComponent = (QMSocialComponent) mQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
                    // The delete request is sent with a null callback, so the refresh event is
                    // posted right away rather than after the server confirms.
                    qmSocialComponent.comment(qmSocialCommentObject.getTargetComponent(),qmSocialCommentObject.getTargetId(),qmSocialCommentObject.getStringId(),qmSocialCommentObject.getComment(), QMSocialNetworkHelper.SocialAction.Delete,null);
                    QMEventBus.getInstance().post(new QMSocialCommentsListRefreshEvent());
                }

                // Returns true whether or not the device was online, so the click always counts as
                // handled.
                return true;
            }
        });
        popup.show();
    }

    private void setupRightMenuViewForFlagging() {
        TextUtility.setViewVisibility(rightMenuView, View.VISIBLE);
        // Shows the selected flag when this (attendee id, comment string id) pair is already
        // stored locally.
        if (mFlaggedContentDAO.isMyFlaggedContentInDB(qmSocialCommentObject.getAttendeeId(), qmSocialCommentObject.getStringId())) {
            rightMenuView.setImageResource(R.drawable.icon_flag_selected);
        } else {
            rightMenuView.setImageResource(R.drawable.icon_flag);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightMenuView.getLayoutParams();
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.setMargins(0, (int) mContext.getResources().getDisplayMetrics().density * 25, 0, 0);
        rightMenuView.setLayoutParams(params);

        rightMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the device is not online for the action, no confirmation dialog
                        // appears.
                        if (ActivityUtility.isOnlineForAction(mContext)) {

                            final Localer localer = mQuickEvent.getLocaler();
                            ActivityUtility.getAlertDialogBuilder(mContext)
                                    .setTitle(localer.getString(L.ALERT_FLAG_CONTENT_TITLE))
                                    .setMessage(localer.getString(L.ALERT_FLAG_CONTENT_MESSAGE))
                                    .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            QMSocialComponent qmSocialComponent = (QMSocialComponent) mQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
                                            // The result arrives in getReportContentCallback,
                                            // which updates the local store and the icon.
                                            qmSocialComponent.flag(qmSocialCommentObject.getTargetComponent(),
                                                                   qmSocialCommentObject.getTargetId(),
                                                                   qmSocialCommentObject.getStringId(),
                                                                   QMSocialNetworkHelper.SocialAction.modFlag,
                                                                   getReportContentCallback()
                                                                   );
                                        }
                                    })
                                    .setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                                        // Cancel only closes the dialog.
                                        public void onClick(DialogInterface dialog, int which) {}
                                    })
                                    .show();
                        }
                    }
                });
            }
        });
    }

    private QMCallback<Boolean> getReportContentCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, final Exception e) {

                // done may run off the main thread, so view and toast work is moved onto the UI
                // thread.
                ActivityUtility.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        // success must not be null, because it is auto-unboxed here.
                        if (success && e == null) {
                            // insertIfNotExist leaves a single record even if the same comment is
                            // flagged more than once. The rebind that follows re-runs
                            // setupRightMenuViewForFlagging, which now shows the selected flag
                            // icon.
                            mFlaggedContentDAO.insertIfNotExist(qmSocialCommentObject.getAttendeeId(), qmSocialCommentObject.getStringId());
                            bindView(getView());
                        } else {
                            // On failure or an error, only a localized toast is shown and nothing
                            // is stored.
                            String failedToFlagContent = mQuickEvent.getLocaler().getString(L.ALERT_FLAG_CONTENT_FAILED);
                            ActivityUtility.showSmartToastMessage(mContext, failedToFlagContent);
                        }
                    }
                });

            }
        };
    }

}
