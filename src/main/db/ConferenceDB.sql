-- The stock ConferenceDB that the app copies from its assets: each table that the models and DAOs read,
-- empty but for the container's UI strings. The build turns this file into assets/ConferenceDB.db (build/resources.sh).
CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, eventId TEXT, title TEXT, eventDate TEXT, description TEXT, location TEXT, sortOrder INTEGER, allowSessionQA INTEGER, startTime TEXT, endTime TEXT, limitedVisibility INTEGER, additionalField1 TEXT, additionalField2 TEXT, additionalField3 TEXT, additionalField4 TEXT, additionalField5 TEXT, parentId TEXT, subSessionCount TEXT);
CREATE TABLE EventSubSessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, eventId TEXT, subSessionCount INTEGER, eventDate TEXT, startTime TEXT, endTime TEXT, title TEXT);
CREATE TABLE Speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, speakerId TEXT, firstName TEXT, lastName TEXT, company TEXT, title TEXT, description TEXT, additionalField1 TEXT, additionalField2 TEXT, additionalField3 TEXT, additionalField4 TEXT, additionalField5 TEXT, email TEXT, phone TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, smallImageUrl TEXT, sortOrder INTEGER);
CREATE TABLE EventSpeakerLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, eventSpeakerLinkId TEXT, eventId TEXT, speakerId TEXT, sortOrder INTEGER);
CREATE TABLE Venues (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, venueId TEXT, name TEXT, address TEXT, city TEXT, state TEXT, zip TEXT, country TEXT, phone TEXT, venueType TEXT, venueOrder INTEGER, description TEXT, latitude TEXT, longitude TEXT, website TEXT, mapFileUrl TEXT, publish INTEGER, sortOrder INTEGER);
CREATE TABLE EventVenueLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, eventVenueLinkId TEXT, eventId TEXT, venueId TEXT, sortOrder INTEGER);
CREATE TABLE Documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, documentId TEXT, title TEXT, documentUrl TEXT, description TEXT, categoryType TEXT, categoryTypeOrder TEXT, smallImageUrl TEXT, sortOrder INTEGER, publish INTEGER, documentType TEXT, securityType INTEGER, pinCode TEXT, shareable INTEGER);
CREATE TABLE EventDocumentLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, eventDocumentLinkId TEXT, eventId TEXT, documentId TEXT, sortOrder INTEGER);
CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, attendeeId TEXT, firstName TEXT, lastName TEXT, title TEXT, company TEXT, bio TEXT, email TEXT, phone TEXT, website TEXT, linkedInUrl TEXT, twitterUrl TEXT, facebookUrl TEXT, instagramUrl TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, privateField1 TEXT, privateField2 TEXT, additionalField1 TEXT, additionalField2 TEXT, additionalField3 TEXT, additionalField4 TEXT, additionalField5 TEXT, pinId TEXT, sortOrder INTEGER, publish INTEGER, allowMessage INTEGER, allowEmail INTEGER, allowPhone INTEGER, allowLeadGeneration INTEGER, allowLinkedInUrl INTEGER, allowTwitterUrl INTEGER, allowFacebookUrl INTEGER, allowInstagramUrl INTEGER);
CREATE TABLE Exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, exhibitorId TEXT, company TEXT, address TEXT, city TEXT, state TEXT, zipCode TEXT, country TEXT, url TEXT, phone TEXT, email TEXT, imageUrl TEXT, description TEXT, boothNumber TEXT, mainContactFirstName TEXT, mainContactLastName TEXT, mainContactEmail TEXT, mainContactTitle TEXT, mainContactPhone TEXT, sortOrder INTEGER);
CREATE TABLE ExhibitorDocumentLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, exhibitorDocumentLinkId TEXT, exhibitorId TEXT, documentId TEXT);
CREATE TABLE Categorys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, categoryId TEXT, entityName TEXT, title TEXT, sortOrder INTEGER);
CREATE TABLE CategoryEntityLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, categoryEntityLinkId TEXT, categoryId TEXT, entityId TEXT, entityName TEXT);
CREATE TABLE Announcements (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, announcementId TEXT, title TEXT, description TEXT, announcementImageUrl TEXT, postLater INTEGER, userTargeting INTEGER, pinned INTEGER, pinnedUntil TEXT, scheduledDate TEXT);
CREATE TABLE Authors (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, authorId TEXT, firstName TEXT, lastName TEXT, email TEXT, phone TEXT, organization TEXT, title TEXT, description TEXT, additionalField1 TEXT, additionalField2 TEXT, additionalField3 TEXT, additionalField4 TEXT, additionalField5 TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, smallImageUrl TEXT, sortOrder INTEGER);
CREATE TABLE AuthorEventLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, authorEventLinkId TEXT, eventId TEXT, authorId TEXT, authorCategoryId TEXT, sortOrder INTEGER);
CREATE TABLE AuthorDocumentLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, authorDocumentLinkId TEXT, authorId TEXT, documentId TEXT, sortOrder INTEGER);
CREATE TABLE Tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, trackId TEXT, title TEXT, publish INTEGER, sortOrder INTEGER);
CREATE TABLE EventTrackLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, eventTrackLinkId TEXT, eventId TEXT, trackId TEXT, sortOrder INTEGER);
CREATE TABLE BannerAds (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, bannerAdId TEXT, imageUrl TEXT, link TEXT, rotateInterval INTEGER, sortOrder INTEGER);
CREATE TABLE UiStrings (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, uiStringId TEXT, key TEXT, value TEXT);
CREATE TABLE Maps (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, mapId TEXT, type TEXT, name TEXT, description TEXT, imageURL TEXT, sortOrder INTEGER, publish INTEGER);
CREATE TABLE Landmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, landmarkId TEXT, mapId TEXT, name TEXT, tableReference TEXT, tableId TEXT, x REAL, y REAL);
CREATE TABLE LandmarkAttendeeEventLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, landmarkAttendeeEventLinkId TEXT, landmarkId TEXT, attendeeEventLinkId TEXT);
CREATE TABLE LandmarkEventLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, landmarkEventLinkId TEXT, landmarkId TEXT, eventId TEXT);
CREATE TABLE LandmarkExhibitorLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, landmarkExhibitorLinkId TEXT, landmarkId TEXT, exhibitorId TEXT);
CREATE TABLE Surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyId TEXT, title TEXT, type TEXT);
CREATE TABLE SurveySessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveySessionId TEXT, surveyId TEXT, eventId TEXT, title TEXT, sortOrder INTEGER, publish INTEGER, multipleSubmission INTEGER, startTime TEXT, endTime TEXT);
CREATE TABLE SurveyQuestionsSurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyQuestionsSurveyId TEXT, surveyId TEXT, surveyQuestionId TEXT, sortOrder INTEGER, isRequired INTEGER);
CREATE TABLE GameQuizLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, gameQuizLinkId TEXT, surveySessionId TEXT);
CREATE TABLE ActivityFeed (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, activityFeedId TEXT, entityTableName TEXT, entityId TEXT);
CREATE TABLE AnnouncementTargetings (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, announcementTargetingId TEXT, announcementId TEXT, field TEXT, condition TEXT, value TEXT, operation TEXT, sortOrder INTEGER);
CREATE TABLE Articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, articleId TEXT, title TEXT, creator TEXT, pubDate TEXT, link TEXT, sortOrder INTEGER);
CREATE TABLE Beacons (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, beaconId TEXT, uuid TEXT, name TEXT, detectionRange TEXT, majorNumber INTEGER, minorNumber INTEGER, title TEXT, message TEXT);
CREATE TABLE BeaconEntityLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, beaconEntityLinkId TEXT, beaconId TEXT, entityName TEXT, entityId TEXT);
CREATE TABLE Gallerys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, galleryId TEXT, title TEXT, description TEXT, smallImageUrl TEXT, publish TEXT, sortOrder INTEGER);
CREATE TABLE Photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, photoId TEXT, galleryId TEXT, attendeeId TEXT, comment TEXT, status TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, created TEXT, sortOrder INTEGER, modifiedTimestamp INTEGER);
CREATE TABLE GameActivity (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, gameActivityId TEXT, type TEXT, status TEXT);
CREATE TABLE GameInstructions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, gameInstructionId TEXT, gameInstructionKey TEXT, title TEXT, content TEXT, icon TEXT, type TEXT, sortOrder INTEGER);
CREATE TABLE LeaderboardAttendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, leaderboardAttendeeId TEXT, firstName TEXT, lastName TEXT, totalGameScore TEXT, rank TEXT);
CREATE TABLE HtmlPageView (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, htmlPageViewId TEXT, html TEXT);
CREATE TABLE InfoBooths (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, infoBoothId TEXT, title TEXT, content TEXT, infoBoothUrl TEXT, publish INTEGER, sortOrder INTEGER);
CREATE TABLE Interests (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, interestId TEXT, name TEXT, sortOrder TEXT);
CREATE TABLE LikeMinded (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, likeMindedId TEXT, name TEXT, description TEXT, sortOrder TEXT);
CREATE TABLE LikeMindedInterests (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, likeMindedInterestId TEXT, likeMindedId TEXT, interestId TEXT, sortOrder TEXT);
CREATE TABLE LiveInsights (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, liveInsightId TEXT, eventId TEXT, sessionId TEXT, isPoll INTEGER, isDiscussion INTEGER, isAnonymous INTEGER);
CREATE TABLE OptInDescriptions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, optInDescriptionId TEXT, title TEXT, description TEXT);
CREATE TABLE OptInStatements (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, optInStatementId TEXT, statement TEXT, isOpted INTEGER);
CREATE TABLE SpeakoutTopics (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, speakoutTopicId TEXT, title TEXT, description TEXT, publish TEXT, sortOrder TEXT);
CREATE TABLE Sponsors (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, sponsorId TEXT, company TEXT, imageUrl TEXT, sortOrder INTEGER);
CREATE TABLE SurveyAnswers (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyAnswerId TEXT, title TEXT);
CREATE TABLE SurveyAnswerQuestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyAnswerQuestionId TEXT, surveyAnswerId TEXT, surveyQuestionId TEXT, sortOrder INTEGER, isCorrect INTEGER);
CREATE TABLE SurveyQuestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyQuestionId TEXT, question TEXT, type TEXT, feedback TEXT);
CREATE TABLE Videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, videoId TEXT, title TEXT, duration TEXT, imageUrl TEXT, WP7Url TEXT, iPhoneUrl TEXT, BlackBerryUrl TEXT, AndroidUrl TEXT, WebSiteUrl TEXT, categoryType TEXT, categoryOrder TEXT, sortOrder TEXT);
CREATE TABLE Literals (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, literalId TEXT, value TEXT);
-- The container's own UI strings (en), which its screens look up by key without a default.
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES
 (1, 'BUTTON_MY_EVENTS', 'BUTTON_MY_EVENTS', 'My Events'),
 (1, 'BUTTON_SEARCH', 'BUTTON_SEARCH', 'Search'),
 (1, 'LABEL_NOTIFICATIONS', 'LABEL_NOTIFICATIONS', 'Notifications'),
 (1, 'LABEL_SETTINGS', 'LABEL_SETTINGS', 'Settings'),
 (1, 'LABEL_PAST', 'LABEL_PAST', 'Past'),
 (1, 'LABEL_CURRENT', 'LABEL_CURRENT', 'Current'),
 (1, 'LABEL_UPCOMING', 'LABEL_UPCOMING', 'Upcoming'),
 (1, 'LABEL_DETAILS', 'LABEL_DETAILS', 'Details'),
 (1, 'LABEL_DOWNLOADED', 'LABEL_DOWNLOADED', 'Downloaded'),
 (1, 'LABEL_CONTAINER_SEARCH_PLACEHOLDER', 'LABEL_CONTAINER_SEARCH_PLACEHOLDER', 'Search events'),
 (1, 'BUTTON_ADD_EVENT', 'BUTTON_ADD_EVENT', 'Add Event'),
 (1, 'LABEL_SNAP_ENTER_ID', 'LABEL_SNAP_ENTER_ID', 'Enter the event ID'),
 (1, 'BUTTON_OK', 'BUTTON_OK', 'OK'),
 (1, 'BUTTON_CANCEL', 'BUTTON_CANCEL', 'Cancel'),
 (1, 'BUTTON_DISCLAIMER_ACCEPT', 'BUTTON_DISCLAIMER_ACCEPT', 'Accept'),
 (1, 'BUTTON_DISCLAIMER_DECLINE', 'BUTTON_DISCLAIMER_DECLINE', 'Decline'),
 (1, 'BUTTON_LOGIN', 'BUTTON_LOGIN', 'Log in'),
 (1, 'BUTTON_LOGOUT', 'BUTTON_LOGOUT', 'Log out'),
 (1, 'ALERT_AUTHENTICATION_FAILURE', 'ALERT_AUTHENTICATION_FAILURE', 'Wrong e-mail or password.'),
 (1, 'LABEL_LANGUAGE_SETTINGS', 'LABEL_LANGUAGE_SETTINGS', 'Language'),
 (1, 'LABEL_LANGUAGE', 'LABEL_LANGUAGE', 'App language');
