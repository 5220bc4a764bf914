/*
 * Binds a list of CircleUser records to RecyclerView rows whose layout and score column depend on
 * the selected DriverAlertViewTabOptions tab. The constructor or setData supplies the list and the
 * tab, and setData also redraws every row. Each bind fills in the name and a cached or placeholder
 * photo. When SessionManager reports a stale image, the bind starts a background load whose
 * callback repaints the photo only if the row still shows the same user. Required-coaching rows
 * show a two-decimal score with a background colour and arrow from CoachingUtil, and pass clicks
 * to ClickListener.
 */
package com.zenlara.mentor.lite.coaching.ui.adaptor;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.util.CoachingUtil;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.CircleUser;
import com.zenlara.mentor.lite.network.model.DriverIndexDetail;
import com.zenlara.mentor.lite.network.tasks.NetworkTask;
import com.zenlara.mentor.lite.ui.activity.DriverAlertViewTabOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class CoachingMemberAdaptor extends RecyclerView.Adapter<CoachingMemberAdaptor.CoachingMemberHolder> {

    private List<CircleUser> coachReportMemberList;
    private DriverAlertViewTabOptions selectedTabType;
    /**
     * Used only by required-coaching rows, which forward item clicks to it.
     */
    private ClickListener clickListener;
    /**
     * Set only in the constructor, so setData never changes it. True scores rows by driver index;
     * false scores them by the custom point in DriverIndexDetail.
     */
    private boolean isDriverIndexSelected;
    private static final Logger logger = Logger.getLogger(CoachingMemberAdaptor.class.getSimpleName());

    public interface ClickListener {
        void showCoachingDetailActivity(CircleUser coachingReportMember);
    }

    /**
     * Replaces the list and tab, then redraws all rows. onCreateViewHolder reads the new tab when
     * it chooses a layout.
     */
    public void setData(List<CircleUser> coachReportMemberList, DriverAlertViewTabOptions selectedTabType) {
        this.coachReportMemberList = coachReportMemberList;
        this.selectedTabType = selectedTabType;
        notifyDataSetChanged();
    }

    /**
     * Does not notify observers. The list must be non-null because getItemCount calls size() on
     * it.
     */
    public CoachingMemberAdaptor(List<CircleUser> coachingReportMemberList, DriverAlertViewTabOptions selectedTabType, boolean isDriverIndexSelected, ClickListener clickListener) {
        coachReportMemberList = coachingReportMemberList;
        this.clickListener = clickListener;
        this.selectedTabType = selectedTabType;
        this.isDriverIndexSelected = isDriverIndexSelected;
    }

    @NonNull
    @Override
    public CoachingMemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View coachViewMemberView;
        // Only REQUIRED_COACHING uses the coaching layout. Every other tab shares the e-learning
        // layout.
        if (selectedTabType == DriverAlertViewTabOptions.REQUIRED_COACHING) {
            coachViewMemberView = layoutInflater.inflate(R.layout.coaching_member_item_view, parent, false);
        } else {
            coachViewMemberView = layoutInflater.inflate(R.layout.outstanding_elearning_item_view, parent, false);
        }
        CoachingMemberHolder holder = new CoachingMemberHolder(coachViewMemberView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CoachingMemberHolder holder, int position) {
        CircleUser coachingReportMember = coachReportMemberList.get(position);
        DriverIndexDetail driverIndexDetail = coachingReportMember.getDriverIndexDetail();
        // The name is cleared when there is no profile, so a recycled row does not keep the
        // previous user's name.
        if (coachingReportMember.getProfile() != null) {
            holder.userName.setText(String.format("%s %s", coachingReportMember.getProfile().getFirstName(), coachingReportMember.getProfile().getLastName()));
        } else {
            holder.userName.setText("");
        }
        final String userId = coachingReportMember.getUserId();
        // The tag records which user the row currently shows. The async callback below compares
        // against it and drops a result meant for a row that has since been rebound to another
        // user.
        holder.userPhoto.setTag(userId);
        // Without a cached bitmap the placeholder is set, so a recycled row never shows the
        // previous user's photo.
        if (SessionManager.Companion.getInstance().getCacheImage(userId) != null) {
            holder.userPhoto.setImageBitmap(SessionManager.Companion.getInstance().getCacheImage(userId));
        } else {
            holder.userPhoto.setImageResource(R.drawable.blue_circle);
        }
        if (SessionManager.Companion.getInstance().isCircleUserImageNeedTobeUpdated(userId)) {
            // THREAD_POOL_EXECUTOR runs image loads in parallel rather than on AsyncTask's serial
            // executor.
            new NetworkTask.LoadUserImageTask(userId, () -> {
                try {
                    if(Objects.equals(userId, holder.userPhoto.getTag()) && SessionManager.Companion.getInstance().getCacheImage(userId) != null) {
                        holder.userPhoto.setImageBitmap(SessionManager.Companion.getInstance().getCacheImage(userId));
                    }
                } catch (Exception e) {
                    logger.error("Error in setting image", e);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (selectedTabType == DriverAlertViewTabOptions.REQUIRED_COACHING) {

            holder.itemView.setOnClickListener(view -> clickListener.showCoachingDetailActivity(coachingReportMember));
            // These defaults apply when no value exists: the score shows as "0.00", and -1 marks
            // "no arrow".
            double driverIndex = 0.0;
            int arrowRes = -1;
            if (isDriverIndexSelected) {
                holder.driverScore.setBackground(CoachingUtil.getDriverIndexColorCodingDrawable(coachingReportMember));
                arrowRes = CoachingUtil.getDriverIndexArrowResource(coachingReportMember);
                if (coachingReportMember.getDriverIndex() != null) {
                    driverIndex = coachingReportMember.getDriverIndex();
                }
            } else {
                if (driverIndexDetail != null && driverIndexDetail.getCustomPointRating() != null) {
                    holder.driverScore.setBackground(CoachingUtil.getUserCompanyPointColorCodingDrawable(coachingReportMember));
                    arrowRes = CoachingUtil.getCompanyPointArrowResource(coachingReportMember);
                    if (driverIndexDetail.getCustomPoint() != null) {

                        try {
                            // The custom point arrives as a string. If parsing fails, the score
                            // stays 0.0, so "abc" is shown as "0.00".
                            driverIndex = Double.parseDouble(driverIndexDetail.getCustomPoint());

                        } catch (NumberFormatException e) {
                            logger.error("failed to convert:" + e.getLocalizedMessage());
                        }
                    }
                } else {
                    // The background is cleared when there is no rating, so a recycled row does
                    // not keep an old colour.
                    holder.driverScore.setBackground(null);
                }
            }
            // The score is rounded to two decimals in the default locale, so 3.456 becomes "3.46".
            holder.driverScore.setText(String.format("%.2f", driverIndex));
            if (arrowRes != -1) {
                try {
                    // The arrow is null when the inflated layout has no R.id.arrow view.
                    if (holder.arrow != null) {
                        holder.arrow.setImageResource(arrowRes);
                    }
                } catch (Exception e) {
                    logger.error("Failed to update arrow");
                }
            } else if (holder.arrow != null) {
                // The arrow is cleared so a recycled row does not keep one from an earlier bind.
                holder.arrow.setImageDrawable(null);
            }

        } else if (selectedTabType == DriverAlertViewTabOptions.OUTSTANDING_ELEARNING) {
            // Shows the items still to do. For example, a total of 10 with 7 completed gives "3".
            holder.driverScore.setText(String.valueOf(coachingReportMember.getPlaylistSummary().getTotal() - coachingReportMember.getPlaylistSummary().getCompleted()));
        } else if (selectedTabType == DriverAlertViewTabOptions.NO_VALID_LICENSE_CHECK) {
            holder.driverScore.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return coachReportMemberList.size();
    }

    /**
     * Looks each child view up once per inflated row. Any of them is null if the layout lacks that
     * id.
     */
    static class CoachingMemberHolder extends RecyclerView.ViewHolder {

        View itemView;
        CircleImageView userPhoto;
        TextView userName;
        TextView driverScore;
        ImageView arrow;

        CoachingMemberHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            userPhoto = itemView.findViewById(R.id.coaching_member_user_image);
            userName = itemView.findViewById(R.id.coaching_member_name);
            driverScore = itemView.findViewById(R.id.coaching_member_score);
            arrow = itemView.findViewById(R.id.arrow);

        }

    }
}
