-- The stock UserInfoDB that the app copies from its assets: each table that the models and DAOs read,
-- empty. The build turns this file into assets/UserInfoDB.db (build/resources.sh).
CREATE TABLE MySchedules (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myScheduleId TEXT, attendeeId TEXT, objectId TEXT, objectType TEXT, date TEXT, startTime TEXT, endTime TEXT, title TEXT, userAdded INTEGER);
CREATE TABLE MySessionCheckIns (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, mySessionCheckInId TEXT, attendeeId TEXT, eventId TEXT, checkedIn INTEGER, note TEXT);
CREATE TABLE MyFavorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myFavoriteId TEXT, attendeeId TEXT, objectId TEXT, objectType TEXT);
CREATE TABLE MyNotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myNoteId TEXT, attendeeId TEXT, entityReference TEXT, entityReferenceId TEXT, note TEXT, time TEXT);
CREATE TABLE CompletedSurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, completedSurveyId TEXT, surveySessionId TEXT, attendeeId TEXT, score REAL, state TEXT);
CREATE TABLE SurveyResponses (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyResponseId TEXT, surveySessionId TEXT, surveyId TEXT, surveyQuestionId TEXT, attendeeId TEXT, surveyAnswerSet TEXT);
CREATE TABLE PushMessages (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, pushMessageId TEXT, uuid TEXT, payload TEXT, timestamp TEXT, title TEXT, message TEXT, secondaryMessage TEXT, senderName TEXT, eventName TEXT, type INTEGER, component TEXT, componentObjectId TEXT, deeplinkUri TEXT);
CREATE TABLE Analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, analyticId TEXT, methodName TEXT, appID TEXT, timestamp TEXT, sessionID TEXT, UDID TEXT, eventName TEXT, pID TEXT, sID TEXT, isLoginSession TEXT);
CREATE TABLE MyFlaggedContent (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myFlaggedContentId TEXT, attendeeId TEXT, objectId TEXT, objectType TEXT);
CREATE TABLE MyBeaconEntityLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myBeaconEntityLinkId TEXT, attendeeId TEXT, detectionRange TEXT, beaconId TEXT, timestamp TEXT);
CREATE TABLE MyContactExchanges (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myContactExchangeId TEXT, attendeeId TEXT, requesteeAttendeeId TEXT, note TEXT);
CREATE TABLE Disclaimers (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, disclaimerId TEXT, title TEXT, body TEXT, required INTEGER);
CREATE TABLE MyExhibitorFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myExhibitorFileId TEXT, documentId TEXT, attendeeId TEXT, exhibitorId TEXT);
CREATE TABLE MyLeadGenerations (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myLeadGenerationId TEXT, attendeeId TEXT, requesteeAttendeeId TEXT, note TEXT);
CREATE TABLE MyInterests (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, myInterestId TEXT, attendeeId TEXT, interestId TEXT);
CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, messageId TEXT, senderId TEXT, senderName TEXT, recipientId TEXT, receipientName TEXT, subject TEXT, body TEXT, sentTime TEXT, folderType TEXT, isRead INTEGER);
CREATE TABLE AttendeeMeetingLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, attendeeMeetingLinkId TEXT, meetingId TEXT, attendeeId TEXT, status TEXT, response TEXT, isRead TEXT, ownerHasViewedResponse TEXT);
CREATE TABLE Meetings (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, title TEXT, status TEXT, description TEXT, location TEXT, meetingDate TEXT, startTime TEXT, endTime TEXT, meetingId TEXT, ownerType TEXT, attendeeId TEXT, sortOrder TEXT, additional1 TEXT);
CREATE TABLE SpeakOuts (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, speakOutId TEXT, speakoutTopicId TEXT, attendeeId TEXT, content TEXT, sentTime TEXT, modifiedTimestamp TEXT, speakOutTopic TEXT, sortOrder TEXT, status TEXT);
CREATE TABLE LastServerUpdates (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, lastServerUpdateId TEXT, attendeeId TEXT, type TEXT, locale TEXT, timestamp INTEGER);
CREATE TABLE Settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, settingId TEXT, value TEXT);
