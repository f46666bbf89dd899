package com.dralatix.conference.activityfeed.dao;

import android.content.Context;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.model.LogoFeedItem;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.ui.widget.DataSourceUIModel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * Builds the data source filter model from the configuration plus saved state, and creates or
 * updates the DataSource instances that match it.
 */
public class ActivityFeedDataSourceHelper {

    private Context mContext;
    private QMQuickEvent mQuickEvent;
    private DataSourceAggregator mDataSourceAggregator;
    private ArrayList<DataSourceUIModel> mDataSourceEnabledModel;

    public ActivityFeedDataSourceHelper(Context context, QMQuickEvent quickEvent){

        this.mContext = context;
        mQuickEvent = quickEvent;

    }

    //we create a List<DataSourceModel>, which is used to represent the state of the each DATA source
    //this list is created from the config, with the selected state taken from whatever has been saved
    public ArrayList<DataSourceUIModel> createListConfiguredDataSources(boolean isFilterVisible) {

        // The method returns an empty list when the event has no activity feed component; in that
        // case mDataSourceEnabledModel stays untouched and nothing is persisted.
        ArrayList<DataSourceUIModel> listDataSourcesConfiguredInModel;

        QMActivityFeedComponent quickEventComponent = mQuickEvent.getQuickEventComponent().getActivityFeedComponent();
        if (quickEventComponent == null) {
            listDataSourcesConfiguredInModel = new ArrayList<>();
        } else {

            //the enabled state of each filter is persisted per event and per attendee

            ArrayList<DataSourceUIModel> listDataSourcesFromPersistence = DataSourceUIModel.retrieveDataSourceEnabledState(mContext, mQuickEvent.getQMUserManager().getMultiEventManager(), mQuickEvent.getQMUserManager().getUserAttendeeId());
            ArrayList<String> qmComponentKeys = quickEventComponent.getActivityFeedComponentsKeyList();

            //read in datasources from xml
            listDataSourcesConfiguredInModel = createListConfiguredDataSourcesFromAppXml(qmComponentKeys, isFilterVisible);

            //if a list from persistence does not exist, then listDatsSourceFromAppXml will represent (new) configured feeds
            if (listDataSourcesFromPersistence == null) {

                //nothing was persisted in shared preferences
                //so, the appXml file will become the model, based on the appXml configuration.
                mDataSourceEnabledModel = listDataSourcesConfiguredInModel;

            } else {

                //we take the list configured from xml, taking only whether each was selected or not from what has been previously persisted
                for (DataSourceUIModel modelItemFromAppXml : listDataSourcesConfiguredInModel) {

                    // Names are matched one to one with the saved entries; a configured source
                    // that was never saved keeps its default selected state, and saved entries
                    // missing from the config are dropped.
                    for (DataSourceUIModel modelItemFromPersistance : listDataSourcesFromPersistence) {

                        if (modelItemFromAppXml.getName().equals(modelItemFromPersistance.getName())) {

                            modelItemFromAppXml.setSelected(modelItemFromPersistance.isSelected());
                            break;

                        }

                    }

                }

                mDataSourceEnabledModel = listDataSourcesConfiguredInModel;
            }

            // Sorting happens before persisting, so the saved order and the order used by
            // populateDataSourceAggregator are the same.
            Collections.sort(mDataSourceEnabledModel, new DataSourceUIModel.DataSourceUIModelComparator());

            // Persisting here rewrites the saved state with the current configuration, which also
            // removes sources that were dropped from it.
            DataSourceUIModel.persistDataSourceEnabledState(mContext, mDataSourceEnabledModel, mQuickEvent.getQMUserManager().getMultiEventManager(), mQuickEvent.getQMUserManager().getUserAttendeeId());

        }

        return listDataSourcesConfiguredInModel;
    }


    /**
     * The flag passed in as isFilterVisible arrives here as includeLogo, so the logo source is
     * added only when the filter is visible and a logo exists.
     */
    private ArrayList<DataSourceUIModel> createListConfiguredDataSourcesFromAppXml(ArrayList<String> qmComponentKeys, boolean includeLogo) {

        ArrayList<DataSourceUIModel> listDataSourcesInAppXml = new ArrayList<>();
        DataSourceFeedItemLink.ComponentType componentType;
        for (String componentKey : qmComponentKeys) {

            //grab the ActivityFeedItemType enum
            componentType = DataSourceFeedItemLink.ComponentType.valueOf(componentKey.toUpperCase(Locale.ROOT));

            //grab the component, which provides the title shown for this data source
            QMComponent component = mQuickEvent.getQMComponentsByKey().get(componentKey);
            // A key with no loaded component is skipped, so it never appears in the model.
            if (component != null) {
                listDataSourcesInAppXml.add(new DataSourceUIModel(componentType.name(), component.getTitle(), componentType.getIconResourceId(), componentType.getDisplayInFilter()));
            }

        }

        LogoFeedItem logoFI = new LogoFeedItem(mContext, mQuickEvent);
        if (includeLogo && logoFI.logoExists(mContext)) {

            DataSourceFeedItemLink.ComponentType logoComponentType = DataSourceFeedItemLink.ComponentType.LOGOFEEDITEM;

            listDataSourcesInAppXml.add(new DataSourceUIModel(logoComponentType.name(), logoComponentType.getDefaultTitle(), logoComponentType.getIconResourceId(), logoComponentType.getDisplayInFilter()));

        }

        return listDataSourcesInAppXml;
    }


    /**
     DataSourceAggregator gathers the DataSources from the model, each set to its enabled state.

     @param allowedType Sometimes we just want the DataSourceAggregator to do it's corresponding model/enable handling
     but only for some of the sources.
     In this case, we just specifiy the sources we want by adding the classes of the
     DataSource objects we want to filter on.
     If null or empty, then all sources in the list will be added.
     If provided, then only the classes provided(ie TwitterDataSource.class, AnnouncementDataSource.class)
     will be added
     @return the aggregator holding the DataSources
     */
    public DataSourceAggregator populateDataSourceAggregator(Set<Class> allowedType){


        // The aggregator is created once and reused, so later calls update it instead of building
        // a new one.
        if (mDataSourceAggregator == null) {
            mDataSourceAggregator = new DataSourceAggregator();
        }

        //we will gather all the DataSourceModels from the List passed in, and create a new DataSource
        if (mDataSourceAggregator.isEmpty()) {

            // Requires createListConfiguredDataSources to have run first; otherwise
            // mDataSourceEnabledModel is null and this loop throws.
            for (DataSourceUIModel dataSourceItem : mDataSourceEnabledModel) {
                DataSourceFeedItemLink.ComponentType componentType = DataSourceFeedItemLink.ComponentType.valueOf(dataSourceItem.getName());

                //if the corresponding data source requires the context, then we grab the constructor taking the quickevent and Context,
                //otherwise the constructor taking only the quickevent
                Constructor dataSourceConstructor = null;
                try {
                    if (componentType.getConstructorRequiresContext()) {
                        dataSourceConstructor = componentType.getDataSourceClass().getConstructor(QMQuickEvent.class, Context.class);
                    } else {
                        dataSourceConstructor = componentType.getDataSourceClass().getConstructor(QMQuickEvent.class);
                    }
                } catch(NoSuchMethodException nsme ){
                    nsme.printStackTrace();
                }


                if(dataSourceConstructor != null) {

                    try {
                        DataSource ds;
                        if (componentType.getConstructorRequiresContext()) {
                            ds = (DataSource) dataSourceConstructor.newInstance(mQuickEvent, mContext);
                        } else {
                            ds = (DataSource) dataSourceConstructor.newInstance(mQuickEvent);
                        }

                        ds.setEnabled(dataSourceItem.isSelected());

                        // The allowedType filter applies only on the first population; later calls
                        // go through the update branch below and never look at it.
                        if(allowedType == null || allowedType.isEmpty() || allowedType.contains(ds.getClass())) {
                            mDataSourceAggregator.addDataSource(ds);
                        }


                    } catch(Exception e){
                        // Any failure while constructing or filtering skips just this source.
                        e.printStackTrace();
                    }

                }


            }
        } else {


            //use the new list to perform a state change
            for (DataSourceUIModel dataSourceItem : mDataSourceEnabledModel) {
                DataSourceFeedItemLink.ComponentType componentType = DataSourceFeedItemLink.ComponentType.valueOf(dataSourceItem.getName());

                // Returns null for a source that was filtered out or failed to build; such a
                // source is skipped.
                DataSource qDataSource = mDataSourceAggregator.getDataSourceByComponentType(componentType);
                if (qDataSource != null) {
                    qDataSource.setEnabled(dataSourceItem.isSelected());
                }

            }

        }

        return mDataSourceAggregator;

    }

}
