/*
 * Shows the detail screen for one category of driver-index event (road risk, incident, licence or
 * collision) for one eid. The category, eid and two mode flags come from the launching intent. One
 * flag picks where the data comes from: SessionManager's driver summary map with a separate rating
 * model (dashboard/manager path), or the per-user event summary list (driver path). The other flag
 * picks whether company points or the driver index is shown. Each path first fills the row
 * container and then sets the category image and, where it applies, the risk text and percentage
 * line.
 */
package com.zenlara.mentor.lite.coaching.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zenlara.mentor.lite.R;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.ActiveEventSummaryData;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel;
import com.zenlara.mentor.lite.coaching.model.driverIndexModel.DriverIndexActiveEvent;
import com.zenlara.mentor.lite.databinding.ItemEventDetailBinding;
import com.zenlara.mentor.lite.network.SessionManager;
import com.zenlara.mentor.lite.network.model.liteMode.DriverActiveEventRatingModel;
import com.zenlara.mentor.lite.ui.activity.EdBaseActivity;
import com.zenlara.mentor.lite.util.MentorValues;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Every view is filled once, in onCreate; nothing is refreshed later, so a change in
 * SessionManager data after creation is not reflected until the activity is recreated.
 */
public class EventDetailActivity extends EdBaseActivity {

    /**
     * The logger is named after the simple class name, so log lines carry "EventDetailActivity"
     * rather than the full package path.
     */
    private static final Logger logger = Logger.getLogger(EventDetailActivity.class.getSimpleName());

    /**
     * The percentage line is written by displayEventListForManger on the manager path and by
     * showRatingValueAndColorForDriver on the driver path.
     */
    private TextView percentageOfTheEvent;
    /**
     * Made visible only on the driver path, when a matching event has no data list, and hidden
     * again once a matching event with data is rendered.
     */
    private TextView managerDoesNotHavePermission;
    /**
     * Holds one inflated item_event_detail row per entry of the chosen event; it is cleared before
     * rows are added.
     */
    private LinearLayout eventContainer;

    /**
     * onCreate requires all four of these extras; if any one is absent, none of them is read.
     */
    public static final String TYPE_KEY = "type";
    public static final String EID_KEY = "eid";
    public static final String COMPANY_CODE_KEY = "CompanyCode";
    public static final String IS_FROM_DASHBOARD_KEY = "IsFromDashboardKey";

    /**
     * The type is matched case-sensitively by the switch statements and case-insensitively against
     * event types in the lists. The eid is the lookup key into both session data sources.
     */
    private String type = "";
    private String eid = "";
    private String rating = "";

    /**
     * These values serve as switch labels on the driver path; the manager switch uses the same
     * strings as literals, so the two stay in step only while both are kept equal.
     */
    public static final String ROAD_RISK = "vrm";
    public static final String INCIDENT = "incident";
    public static final String COLLISION = "collision";
    public static final String LICENSE = "license";

    /**
     * These defaults are what the rest of onCreate runs with when the extras are missing: the
     * index mode (not company points) and the dashboard path.
     */
    private boolean isCompanyCode = false;
    private boolean isFromDashboard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // getIntent() is checked for null before any hasExtra call, so a missing intent takes the
        // same else branch as a missing key.
        if (getIntent() != null && getIntent().hasExtra(TYPE_KEY) && getIntent().hasExtra(EID_KEY) && getIntent().hasExtra(COMPANY_CODE_KEY)&& getIntent().hasExtra(IS_FROM_DASHBOARD_KEY)) {
            type = getIntent().getStringExtra(TYPE_KEY);
            eid = getIntent().getStringExtra(EID_KEY);
            // The defaults passed here apply only when the key exists but does not hold a boolean.
            isCompanyCode = getIntent().getBooleanExtra(COMPANY_CODE_KEY, false);
            isFromDashboard = getIntent().getBooleanExtra(IS_FROM_DASHBOARD_KEY, true);
            logger.info(" Type:" + type + " ,Eid:" + eid + " ,CompanyCode:" + isCompanyCode);
        } else {
            logger.error(" type or eid can not be null");
            // finish() only schedules the activity to close. The rest of onCreate still runs, with
            // type "" and eid "", so both switch statements reach their default branch.
            finish();
        }

        // The views are looked up after setContentView, because findViewById searches the layout
        // set there.
        eventContainer = findViewById(R.id.event_container);
        percentageOfTheEvent = findViewById(R.id.percentage_of_driver_index_text);
        managerDoesNotHavePermission = findViewById(R.id.manager_does_not_have_permission);
        findViewById(R.id.close_icon).setOnClickListener(v -> finish());

        TextView category = findViewById(R.id.category);
        ImageView eventImage = findViewById(R.id.event_image);
        // The dashboard path reads the map and the rating model; the other path reads the per-user
        // list. Only the dashboard path sets the category text.
        if (isFromDashboard) {
            Map<String, CoachingSessionDriverIndexEventRootModel> driverSummaryEventMap = SessionManager.Companion.getInstance().getDriverSummaryEventMap();
            // Each link of the chain is null-checked because the map, its entry for this eid and
            // the entry's list can each be missing. In that case no rows are added and the
            // percentage keeps whatever the layout supplies.
            if (driverSummaryEventMap != null && driverSummaryEventMap.get(eid) != null && driverSummaryEventMap.get(eid).getDriverIndexActiveEventModels() != null) {
                displayEventListForManger(driverSummaryEventMap.get(eid).getDriverIndexActiveEventModels());
            } else
                logger.info("There is no driver index activity summary");

            // This runs even when no list was found, so the image and risk text still fall back to
            // their defaults.
            showRatingValueAndColorForManager(category, eventImage);
        } else {
            // The list is looked up by eid; null means no summary is held for this user.
            List<DriverIndexActiveEvent> userDriverIndexCompanyPointEventSummery = SessionManager.Companion.getInstance().getUserDriverIndexCompanyPointEventSummery(eid);
            if (userDriverIndexCompanyPointEventSummery != null)
                displayEventListForDriver(userDriverIndexCompanyPointEventSummery);
            else
                logger.info("There is no driver index activity summary for the user:" + eid);

            // This runs even when the list is null; the method then finds no event and shows the
            // default image and -1.
            showRatingValueAndColorForDriver(eventImage);
        }

    }

    /**
     * The list is searched for the first event of the screen's type, and its colour rating picks
     * the round drawable for that category. The company-points colour is used in company mode, the
     * index colour otherwise. If no event matches or the chosen rating is null, the category's
     * default drawable is shown. Example: type "incident", index mode, an event typed "INCIDENT"
     * with percentIndex 12 gives the incident drawable for its index colour rating and the
     * driver-index percentage text formatted with 12.
     */
    private void showRatingValueAndColorForDriver(ImageView eventImage) {
        DriverIndexActiveEvent currentEventRating = null;
        // The list is fetched again here, not passed in, so a null list simply gives a null match
        // below.
        List<DriverIndexActiveEvent> userDriverIndexCompanyPointEventSummery = SessionManager.Companion.getInstance().getUserDriverIndexCompanyPointEventSummery(eid);
        // A String switch compares with equals, so only the exact lowercase values select a
        // branch; "VRM" would log a warning even though getCurrentEventRating would match it.
        switch (type) {
            case ROAD_RISK:
                currentEventRating = getCurrentEventRating(userDriverIndexCompanyPointEventSummery, ROAD_RISK);
                // Company mode reads only the company-points rating and index mode only the index
                // rating; the two are never mixed.
                if (isCompanyCode) {
                    if (currentEventRating != null && currentEventRating.getCompanyPointsColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundRoadRiskDrawableId(currentEventRating.getCompanyPointsColorRating()));
                    else
                        eventImage.setImageResource(R.drawable.road_risk_default);
                } else {
                    if (currentEventRating != null && currentEventRating.getIndexColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundRoadRiskDrawableId(currentEventRating.getIndexColorRating()));
                    else
                        eventImage.setImageResource(R.drawable.road_risk_default);
                }
                break;
            case INCIDENT:
                currentEventRating = getCurrentEventRating(userDriverIndexCompanyPointEventSummery, INCIDENT);
                if (isCompanyCode) {
                    if (currentEventRating != null && currentEventRating.getCompanyPointsColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundIncidentDrawableId(currentEventRating.getCompanyPointsColorRating()));
                    else eventImage.setImageResource(R.drawable.incident_default);
                } else {
                    if (currentEventRating != null && currentEventRating.getIndexColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundIncidentDrawableId(currentEventRating.getIndexColorRating()));
                    else eventImage.setImageResource(R.drawable.incident_default);
                }
                break;
            case LICENSE:
                currentEventRating = getCurrentEventRating(userDriverIndexCompanyPointEventSummery, LICENSE);
                if (isCompanyCode) {
                    if (currentEventRating != null && currentEventRating.getCompanyPointsColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundLicenseDrawableId(currentEventRating.getCompanyPointsColorRating()));
                    else eventImage.setImageResource(R.drawable.license_default);
                } else {
                    if (currentEventRating != null && currentEventRating.getIndexColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundLicenseDrawableId(currentEventRating.getIndexColorRating()));
                    else eventImage.setImageResource(R.drawable.license_default);
                }
                break;
            case COLLISION:
                currentEventRating = getCurrentEventRating(userDriverIndexCompanyPointEventSummery, COLLISION);
                if (isCompanyCode) {
                    if (currentEventRating != null && currentEventRating.getCompanyPointsColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundCollisionDrawableId(currentEventRating.getCompanyPointsColorRating()));
                    else eventImage.setImageResource(R.drawable.collision_default);
                } else {
                    if (currentEventRating != null && currentEventRating.getIndexColorRating() != null)
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundCollisionDrawableId(currentEventRating.getIndexColorRating()));
                    else eventImage.setImageResource(R.drawable.collision_default);
                }
                break;
            default:
                // On this path currentEventRating stays null, so the percentage below is formatted
                // with -1.
                logger.warn("Unsupported category type!!," + type);
        }
        // -1 is handed to the format string when no event of this type is found or when it has
        // no percentage for the current mode. The manager path uses 0 in the same case.
        Integer defaultValue = -1;
        // The percentage source follows the same mode as the image: the company points
        // contribution in company mode, the index percentage otherwise.
        if (isCompanyCode) {
            if (currentEventRating != null && currentEventRating.getPercentCompanyPointsContribution() != null)
                percentageOfTheEvent.setText(String.format(MentorValues.INSTANCE.getString(R.string.percentage_of_company_point_index), currentEventRating.getPercentCompanyPointsContribution()));
            else
                percentageOfTheEvent.setText(String.format(MentorValues.INSTANCE.getString(R.string.percentage_of_company_point_index), defaultValue));
        } else {
            if (currentEventRating != null && currentEventRating.getPercentIndex() != null)
                percentageOfTheEvent.setText(String.format(MentorValues.INSTANCE.getString(R.string.percentage_of_driver_index), currentEventRating.getPercentIndex()));
            else
                percentageOfTheEvent.setText(String.format(MentorValues.INSTANCE.getString(R.string.percentage_of_driver_index), defaultValue));
        }
    }

    /**
     * This is a linear scan that returns the first event whose type equals the roadRisk argument,
     * ignoring case; any category string is passed in that parameter. Null elements and null types
     * are skipped. The result is null for a null list, an empty list or no match.
     */
    private DriverIndexActiveEvent getCurrentEventRating(List<DriverIndexActiveEvent> userDriverIndexCompanyPointEventSummery, String roadRisk) {
        if (userDriverIndexCompanyPointEventSummery != null) {
            for (DriverIndexActiveEvent event : userDriverIndexCompanyPointEventSummery) {
                // A duplicate type later in the list is never reached because the first match
                // returns.
                if(event != null && event.getEventType()!=null && event.getEventType().equalsIgnoreCase(roadRisk))
                    return event;
            }
        }
        return null;
    }

    /**
     * The image and risk text come from a single DriverActiveEventRatingModel held by
     * SessionManager, which has one sub-model per category. Each category branch has the same
     * shape and falls back to the category's default drawable and the low_risk text.
     */
    private void showRatingValueAndColorForManager(TextView category, ImageView eventImage) {
        // This model is fetched without eid, so it reflects whatever rating SessionManager
        // currently holds.
        DriverActiveEventRatingModel driverActiveEventRating = SessionManager.Companion.getInstance().getDriverActiveEventRating();
        switch (type) {
            case "vrm":
                if (isCompanyCode) {
                    // Company mode needs a non-null custom point rating to leave the fallback.
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel() != null && driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel().getCustomPointRating() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundRoadRiskDrawableId(driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel().getCustomPointRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel().getCustomPointRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.road_risk_default);
                        // This fallback text is shown whenever the needed data is absent, in both
                        // modes.
                        category.setText(R.string.low_risk);
                    }
                } else {
                    // In index mode only the sub-model is null-checked; its getRating() value goes
                    // to the drawable and text lookups as it is.
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundRoadRiskDrawableId(driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel().getRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingRoadRiskModel().getRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.road_risk_default);
                        category.setText(R.string.low_risk);
                    }
                }
                break;
            case "incident":
                if (isCompanyCode) {
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingIncidentModel() != null && driverActiveEventRating.getDriverActiveEventRatingIncidentModel().getCustomPointRating() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundIncidentDrawableId(driverActiveEventRating.getDriverActiveEventRatingIncidentModel().getCustomPointRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingIncidentModel().getCustomPointRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.incident_default);
                        category.setText(R.string.low_risk);
                    }
                } else {
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingIncidentModel() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundIncidentDrawableId(driverActiveEventRating.getDriverActiveEventRatingIncidentModel().getRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingIncidentModel().getRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.incident_default);
                        category.setText(R.string.low_risk);
                    }
                }
                break;
            case "license":
                if (isCompanyCode) {
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingLicenseModel() != null && driverActiveEventRating.getDriverActiveEventRatingLicenseModel().getCustomPointRating() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundLicenseDrawableId(driverActiveEventRating.getDriverActiveEventRatingLicenseModel().getCustomPointRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingLicenseModel().getCustomPointRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.license_default);
                        category.setText(R.string.low_risk);
                    }
                } else {
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingLicenseModel() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundLicenseDrawableId(driverActiveEventRating.getDriverActiveEventRatingLicenseModel().getRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingLicenseModel().getRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.license_default);
                        category.setText(R.string.low_risk);
                    }
                }
                break;
            case "collision":
                if (isCompanyCode) {
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingCollisionModel() != null && driverActiveEventRating.getDriverActiveEventRatingCollisionModel().getCustomPointRating() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundCollisionDrawableId(driverActiveEventRating.getDriverActiveEventRatingCollisionModel().getCustomPointRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingCollisionModel().getCustomPointRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.collision_default);
                        category.setText(R.string.low_risk);
                    }

                } else {
                    if (driverActiveEventRating != null && driverActiveEventRating.getDriverActiveEventRatingCollisionModel() != null) {
                        eventImage.setImageResource(MentorValues.INSTANCE.getRoundCollisionDrawableId(driverActiveEventRating.getDriverActiveEventRatingCollisionModel().getRating()));
                        category.setText(MentorValues.INSTANCE.getEventRiskText(driverActiveEventRating.getDriverActiveEventRatingCollisionModel().getRating()));
                    } else {
                        eventImage.setImageResource(R.drawable.collision_default);
                        category.setText(R.string.low_risk);
                    }
                }
                break;
            default:
                logger.warn("Unsupported category type!!," + type);
        }
    }

    /**
     * Only the first event that matches the type and carries a data list is rendered; a matching
     * event without data is passed over silently, unlike on the driver path. The percentage text
     * is written only here, so it is set only when such an event exists.
     */
    private void displayEventListForManger(List<DriverIndexActiveEvent> driverIndexActiveEvents) {
        for (DriverIndexActiveEvent driverIndexActiveEvent : driverIndexActiveEvents) {
            // A match needs both the outer data object and its inner list to be non-null, so an
            // event with no data never triggers the percentage update or the clearing of the
            // container.
            if (driverIndexActiveEvent.getEventType() != null && driverIndexActiveEvent.getEventType().equalsIgnoreCase(type) && driverIndexActiveEvent.getData() != null && driverIndexActiveEvent.getData().getData() != null) {
                LayoutInflater eventLayoutInflater = LayoutInflater.from(eventContainer.getContext());
                if (isCompanyCode) {
                    // A null percentage becomes 0 here, where the driver path uses -1 for the same
                    // case.
                    int percentCompanyPointsContribution = (driverIndexActiveEvent.getPercentCompanyPointsContribution() == null) ? 0 : driverIndexActiveEvent.getPercentCompanyPointsContribution();
                    percentageOfTheEvent.setText(String.format(MentorValues.INSTANCE.getString(R.string.percentage_of_company_point_index), percentCompanyPointsContribution));
                } else {
                    int percentIndex = (driverIndexActiveEvent.getPercentIndex() == null) ? 0 : driverIndexActiveEvent.getPercentIndex();
                    percentageOfTheEvent.setText(String.format(MentorValues.INSTANCE.getString(R.string.percentage_of_driver_index), percentIndex));
                }
                // The container is cleared before rows are added, so any views already in it are
                // removed.
                eventContainer.removeAllViews();
                for (ActiveEventSummaryData driverIndexActiveEventData : driverIndexActiveEvent.getData().getData()) {
                    // The row is inflated with attachToParent false and added explicitly below;
                    // attaching here as well would give the view a parent before addView, which
                    // ViewGroup rejects.
                    ItemEventDetailBinding itemEventDetailBinding = DataBindingUtil.inflate(eventLayoutInflater, R.layout.item_event_detail, eventContainer, false);
                    itemEventDetailBinding.eventDate.setText(driverIndexActiveEventData.getDate());
                    itemEventDetailBinding.eventHeader.setText(driverIndexActiveEventData.getEventCode());
                    itemEventDetailBinding.eventDescription.setText(driverIndexActiveEventData.getDescription());
                    if(isCompanyCode) {
                        itemEventDetailBinding.eventValueText.setText(MentorValues.INSTANCE.getString(R.string.company_points).toUpperCase());
                        // Company points are shown with two decimals, rounding half up, so 3.456
                        // becomes "3.46", using the default locale's decimal separator.
                        itemEventDetailBinding.eventValue.setText(String.format("%.2f", driverIndexActiveEventData.getCustomPoint()));
                    }else {
                        itemEventDetailBinding.eventValueText.setText(MentorValues.INSTANCE.getString(R.string.driver_index));
                        // An empty value string becomes the not_available text instead of a blank
                        // field.
                        if(!driverIndexActiveEventData.getValue().isEmpty())
                            itemEventDetailBinding.eventValue.setText(driverIndexActiveEventData.getValue());
                        else
                            itemEventDetailBinding.eventValue.setText(MentorValues.INSTANCE.getString(R.string.not_available));
                    }
                    eventContainer.addView(itemEventDetailBinding.getRoot());
                }
                // This break stops at the first rendered event, so later events of the same type
                // are ignored.
                break;
            }
        }
    }

    /**
     * This renders rows the same way as the manager path, but it neither updates the percentage
     * nor skips matching events that lack data. Such events show the permission message, and the
     * loop keeps looking for a matching event that has data.
     */
    private void displayEventListForDriver(List<DriverIndexActiveEvent> driverIndexActiveEvents) {
        for (DriverIndexActiveEvent driverIndexActiveEvent : driverIndexActiveEvents) {
            if (driverIndexActiveEvent.getEventType() != null && driverIndexActiveEvent.getEventType().equalsIgnoreCase(type)) {
                // A matching event without a data list shows the message and goes on to the next
                // event. If no later match has data, the message stays visible and the container
                // is left untouched.
                if (driverIndexActiveEvent.getData() == null || driverIndexActiveEvent.getData().getData() == null) {
                    managerDoesNotHavePermission.setVisibility(View.VISIBLE);
                    continue;
                }
                // The message is hidden again, in case an earlier matching entry without data made
                // it visible.
                managerDoesNotHavePermission.setVisibility(View.GONE);
                LayoutInflater eventLayoutInflater = LayoutInflater.from(eventContainer.getContext());
                eventContainer.removeAllViews();
                for (ActiveEventSummaryData driverIndexActiveEventData : driverIndexActiveEvent.getData().getData()) {
                    ItemEventDetailBinding itemEventDetailBinding = DataBindingUtil.inflate(eventLayoutInflater, R.layout.item_event_detail, eventContainer, false);
                    itemEventDetailBinding.eventDate.setText(driverIndexActiveEventData.getDate());
                    itemEventDetailBinding.eventHeader.setText(driverIndexActiveEventData.getEventCode());
                    itemEventDetailBinding.eventDescription.setText(driverIndexActiveEventData.getDescription());
                    if(isCompanyCode) {
                        itemEventDetailBinding.eventValueText.setText(MentorValues.INSTANCE.getString(R.string.company_points).toUpperCase());
                        itemEventDetailBinding.eventValue.setText(String.format("%.2f", driverIndexActiveEventData.getCustomPoint()));
                    }else {
                        itemEventDetailBinding.eventValueText.setText(MentorValues.INSTANCE.getString(R.string.driver_index));
                        if(!driverIndexActiveEventData.getValue().isEmpty())
                            itemEventDetailBinding.eventValue.setText(driverIndexActiveEventData.getValue());
                        else
                            itemEventDetailBinding.eventValue.setText(MentorValues.INSTANCE.getString(R.string.not_available));
                    }
                    eventContainer.addView(itemEventDetailBinding.getRoot());
                }
                // Only the first matching event that has data is rendered; the loop ends after its
                // rows are added.
                break;
            }
        }
    }
}
