-- ConferenceDB content of the sample event E200, run after src/main/db/ConferenceDB.sql.
-- ${server} is replaced by the event server's address when the package is built.
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES (1, 'U1', 'welcome', 'Welcome to Demo Summit');
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES (1, 'U2', 'goodbye', 'See you next year');

INSERT INTO Tracks (qmActive, trackId, title, publish, sortOrder) VALUES (1, 'T1', 'Engineering', 1, 1);
INSERT INTO Tracks (qmActive, trackId, title, publish, sortOrder) VALUES (1, 'T2', 'Design', 1, 2);

INSERT INTO Venues (qmActive, venueId, name, address, city, country, venueType, venueOrder, description, latitude, longitude, mapFileUrl, publish, sortOrder) VALUES
 (1, 'V1', 'Hall A', 'Av. da Liberdade 1', 'Lisbon', 'Portugal', 'Room', 1, 'Main hall', '38.7167', '-9.1395', '${server}/files/E200/map-hall.png', 1, 1),
 (1, 'V2', 'Hall B', 'Av. da Liberdade 1', 'Lisbon', 'Portugal', 'Room', 2, 'Side hall', '38.7168', '-9.1396', '${server}/files/E200/map-hall.png', 1, 2);

INSERT INTO Events (qmActive, eventId, title, eventDate, description, location, sortOrder, allowSessionQA, startTime, endTime, limitedVisibility, parentId, subSessionCount, checkInCode) VALUES
 (1, 'EV1', 'Opening Keynote', '2026-06-01', 'Where the summit goes this year.', 'Hall A', 1, 1, '09:00:00', '10:00:00', 0, '', '0', '4711'),
 (1, 'EV2', 'Designing for Offline', '2026-06-01', 'Apps that work without a network.', 'Hall B', 2, 1, '10:30:00', '11:30:00', 0, '', '0', '4712'),
 (1, 'EV3', 'Hands-on Workshops', '2026-06-02', 'Two workshops, one after the other.', 'Hall A', 3, 0, '09:00:00', '12:00:00', 0, '', '2', NULL),
 (1, 'EV4', 'Workshop: Offline Sync', '2026-06-02', 'Syncing data when the network returns.', 'Hall A', 4, 0, '09:00:00', '10:30:00', 0, 'EV3', '0', NULL),
 (1, 'EV5', 'Workshop: Accessible UI', '2026-06-02', 'Screens that everyone can use.', 'Hall A', 5, 0, '10:30:00', '12:00:00', 0, 'EV3', '0', NULL);
INSERT INTO EventTrackLinks (qmActive, eventTrackLinkId, eventId, trackId, sortOrder) VALUES (1, 'ETL1', 'EV1', 'T1', 1), (1, 'ETL2', 'EV2', 'T2', 1), (1, 'ETL3', 'EV4', 'T1', 2), (1, 'ETL4', 'EV5', 'T2', 2);

INSERT INTO Speakers (qmActive, speakerId, firstName, lastName, company, title, description, email, sortOrder) VALUES
 (1, 'S1', 'Ana', 'Costa', 'Northwind', 'CTO', 'Builds distributed systems.', 'ana@example.com', 1),
 (1, 'S2', 'Ben', 'Okafor', 'Contoso', 'Designer', 'Designs offline-first apps.', 'ben@example.com', 2);
INSERT INTO EventSpeakerLinks (qmActive, eventSpeakerLinkId, eventId, speakerId, sortOrder) VALUES (1, 'ESL1', 'EV1', 'S1', 1), (1, 'ESL2', 'EV2', 'S2', 1);
INSERT INTO EventVenueLinks (qmActive, eventVenueLinkId, eventId, venueId, sortOrder) VALUES (1, 'EVL1', 'EV1', 'V1', 1), (1, 'EVL2', 'EV2', 'V2', 1);

INSERT INTO Attendees (qmActive, attendeeId, firstName, lastName, title, company, bio, email, pinId, sortOrder, publish, allowMessage, allowEmail, allowPhone, allowLeadGeneration) VALUES
 (1, 'A1', 'Alice', 'Martin', 'Engineer', 'Northwind', 'Likes maps.', 'alice@example.com', '2001', 1, 1, 1, 1, 0, 1),
 (1, 'A2', 'Bob', 'Lee', 'Sales', 'Contoso', 'Likes people.', 'bob@example.com', '2002', 2, 1, 1, 1, 0, 1),
 (1, 'A3', 'Carol', 'Diaz', 'Buyer', 'Fabrikam', 'Likes hardware.', 'carol@example.com', '2003', 3, 1, 1, 1, 0, 0);

INSERT INTO Documents (qmActive, documentId, title, documentUrl, description, categoryType, sortOrder, publish, documentType, securityType, pinCode, shareable) VALUES
 (1, 'D1', 'Programme', '${server}/files/E200/programme.pdf', 'The full programme (PDF).', 'General', 1, 1, 'document_event', 0, '', 1),
 (1, 'D2', 'Floor plan', '${server}/files/E200/floorplan.txt', 'Where the booths are.', 'General', 2, 1, 'document_event', 0, '', 1),
 (1, 'D3', 'Northwind brochure', '${server}/files/E200/programme.pdf', 'Unlocked with the booth PIN 1111.', 'Exhibitor', 3, 1, 'pdf', 0, '1111', 1),
 (1, 'D4', 'Contoso price list', '${server}/files/E200/floorplan.txt', 'Unlocked with the booth PIN 2222.', 'Exhibitor', 4, 1, 'txt', 0, '2222', 1);
INSERT INTO EventDocumentLinks (qmActive, eventDocumentLinkId, eventId, documentId) VALUES (1, 'EDL1', 'EV1', 'D1'), (1, 'EDL2', 'EV2', 'D2');

INSERT INTO Exhibitors (qmActive, exhibitorId, company, city, country, url, email, description, boothNumber, mainContactFirstName, mainContactLastName, sortOrder) VALUES
 (1, 'X1', 'Northwind', 'Lisbon', 'Portugal', 'https://northwind.example', 'hello@northwind.example', 'Cloud tooling.', '1', 'Nia', 'West', 1),
 (1, 'X2', 'Contoso', 'Porto', 'Portugal', 'https://contoso.example', 'hi@contoso.example', 'Hardware.', '11', 'Carl', 'Sun', 2);
INSERT INTO ExhibitorDocumentLinks (qmActive, exhibitorDocumentLinkId, exhibitorId, documentId) VALUES (1, 'XDL1', 'X1', 'D3'), (1, 'XDL2', 'X2', 'D4');

INSERT INTO Articles (qmActive, articleId, title, creator, pubDate, link, sortOrder) VALUES
 (1, 'AR1', 'Summit announced', 'Editor', '2026-01-10', 'https://news.example/summit', 1),
 (1, 'AR2', 'Call for papers open', 'Editor', '2026-02-01', 'https://news.example/cfp', 2);

INSERT INTO Announcements (qmActive, announcementId, title, description, postLater, userTargeting, pinned, scheduledDate) VALUES
 (1, 'AN1', 'Doors open at 8:30', 'Badges at the front desk.', 0, 0, 1, '2026-06-01 08:00:00'),
 (1, 'AN2', 'Lunch in Hall B', 'From 12:30.', 0, 0, 0, '2026-06-01 12:00:00');

INSERT INTO Gallerys (qmActive, galleryId, title, description, smallImageUrl, publish, sortOrder) VALUES
 (1, 'G1', 'Day one', 'Photos of the first day', '${server}/files/E200/photo-1.png', 1, 1),
 (1, 'G2', 'Day two', 'Photos of the second day', '${server}/files/E200/photo-1.png', 1, 2),
 (1, 'userGallery', 'Your photos', 'Photos of the attendees', '${server}/files/E200/photo-1.png', 1, 3);
INSERT INTO ActivityFeed (qmActive, activityFeedId, entityTableName, entityId) VALUES
 (1, 'AF1', 'Gallerys', 'G1'), (1, 'AF2', 'Gallerys', 'G2'), (1, 'AF3', 'Gallerys', 'userGallery');
-- The community tabs' titles (weblinkOne/TwoTitleStringKey of the community component).
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES
 (1, 'communityWeblinkOneTitle', 'communityWeblinkOneTitle', 'Summit site'), (1, 'communityWeblinkTwoTitle', 'communityWeblinkTwoTitle', 'Programme');
INSERT INTO Photos (qmActive, photoId, galleryId, attendeeId, comment, status, smallImageUrl, mediumImageUrl, largeImageUrl, created, sortOrder, modifiedTimestamp) VALUES
 (1, 'P1', 'G1', 'A1', 'The keynote', 'Approved', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '1700000000', 1, '1700000000'),
 (1, 'P2', 'G2', 'A2', 'The booths', 'Approved', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '1700000000', 2, '1700000000'),
 (1, 'P3', 'userGallery', 'A2', 'Coffee queue', 'Approved', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '1700000100', 3, '1700000100');

INSERT INTO Surveys (qmActive, surveyId, title, type) VALUES (1, 'SV1', 'Session feedback', 'Survey'), (1, 'SV2', 'Summit quiz', 'Quiz'), (1, 'SV3', 'Lisbon quiz', 'Quiz'), (1, 'SV4', 'Venue feedback', 'Survey');
INSERT INTO SurveySessions (qmActive, surveySessionId, surveyId, eventId, title, sortOrder, publish, multipleSubmission, startTime, endTime) VALUES
 (1, 'SS1', 'SV1', 'EV1', 'Keynote feedback', 1, 1, 0, '2026-01-01 00:00:00', '2030-12-31 23:59:59'),
 (1, 'SS2', 'SV2', '', 'Summit quiz', 2, 1, 0, '2026-01-01 00:00:00', '2030-12-31 23:59:59'),
 (1, 'SS3', 'SV4', '', 'Venue feedback', 3, 1, 0, '2026-01-01 00:00:00', '2030-12-31 23:59:59'),
 (1, 'SS4', 'SV3', '', 'Lisbon quiz', 4, 1, 0, '2026-01-01 00:00:00', '2030-12-31 23:59:59'),
 (1, 'SS5', 'SV2', '', 'Summit quiz, day two', 5, 1, 0, '2026-01-01 00:00:00', '2030-12-31 23:59:59'),
 (1, 'SS6', 'SV3', '', 'Lisbon quiz, game', 6, 1, 0, '2026-01-01 00:00:00', '2030-12-31 23:59:59');
INSERT INTO SurveyQuestions (qmActive, surveyQuestionId, question, type, feedback) VALUES
 (1, 'Q1', 'How was the keynote?', 'RADIO_BUTTONS', ''),
 (1, 'Q2', 'Anything to add?', 'OPEN_ENDED', ''),
 (1, 'Q3', 'Which city hosts the summit?', 'RADIO_BUTTONS', 'Lisbon, by the river.'),
 (1, 'Q4', 'Which halls are there?', 'CHECK_BOXES', 'Hall A and Hall B.'),
 (1, 'Q5', 'What did you like?', 'CHECK_BOXES', ''),
 (1, 'Q6', 'Which river flows through Lisbon?', 'RADIO_BUTTONS', 'The Tagus.');
INSERT INTO SurveyAnswers (qmActive, surveyAnswerId, title) VALUES (1, 'SA1', 'Good'), (1, 'SA2', 'Poor'), (1, 'SA3', 'Lisbon'), (1, 'SA4', 'Porto'), (1, 'SA5', 'Hall A'), (1, 'SA6', 'Hall C'),
 (1, 'SA7', 'The talks'), (1, 'SA8', 'The food'), (1, 'SA9', 'Hall B'), (1, 'SA10', 'Tagus'), (1, 'SA11', 'Douro');
INSERT INTO SurveyQuestionsSurveys (qmActive, surveyQuestionsSurveyId, surveyId, surveyQuestionId, sortOrder, isRequired) VALUES
 (1, 'SQS1', 'SV1', 'Q1', 1, 1), (1, 'SQS2', 'SV1', 'Q2', 2, 0), (1, 'SQS3', 'SV2', 'Q3', 1, 1), (1, 'SQS4', 'SV2', 'Q4', 2, 1), (1, 'SQS5', 'SV4', 'Q5', 1, 1), (1, 'SQS8', 'SV4', 'Q2', 2, 1),
 (1, 'SQS6', 'SV3', 'Q6', 1, 1), (1, 'SQS7', 'SV3', 'Q3', 2, 1);
INSERT INTO SurveyAnswerQuestions (qmActive, surveyAnswerQuestionId, surveyAnswerId, surveyQuestionId, sortOrder, isCorrect) VALUES
 (1, 'SAQ1', 'SA1', 'Q1', 1, 0), (1, 'SAQ2', 'SA2', 'Q1', 2, 0), (1, 'SAQ3', 'SA3', 'Q3', 1, 1), (1, 'SAQ4', 'SA4', 'Q3', 2, 0), (1, 'SAQ5', 'SA5', 'Q4', 1, 1), (1, 'SAQ6', 'SA6', 'Q4', 2, 0),
 (1, 'SAQ7', 'SA9', 'Q4', 3, 1), (1, 'SAQ8', 'SA7', 'Q5', 1, 0), (1, 'SAQ9', 'SA8', 'Q5', 2, 0), (1, 'SAQ10', 'SA10', 'Q6', 1, 1), (1, 'SAQ11', 'SA11', 'Q6', 2, 0);
INSERT INTO GameQuizLinks (qmActive, gameQuizLinkId, surveySessionId) VALUES (1, 'GQL1', 'SS2'), (1, 'GQL2', 'SS6');

INSERT INTO Maps (qmActive, mapId, type, name, description, imageURL, sortOrder, publish) VALUES
 (1, 'M1', 'AREA', 'Ground floor', 'Halls A and B', '${server}/files/E200/map-hall.png', 1, 1),
 (1, 'M2', 'AREA', 'First floor', 'Exhibition', '${server}/files/E200/map-hall.png', 2, 1);
INSERT INTO Landmarks (qmActive, landmarkId, mapId, name, tableReference, tableId, x, y) VALUES
 (1, 'LM1', 'M1', 'Hall A', 'Venues', 'V1', '4', '4'),
 (1, 'LM2', 'M1', 'Hall B', 'Venues', 'V2', '12', '4'),
 (1, 'LM3', 'M2', 'Northwind', 'Exhibitors', 'X1', '3', '8'),
 (1, 'LM4', 'M2', 'Contoso', 'Exhibitors', 'X2', '11', '8');

INSERT INTO SpeakoutTopics (qmActive, speakoutTopicId, title, description, publish, sortOrder) VALUES
 (1, 'ST1', 'Ideas for next year', 'What should we add?', 1, 1),
 (1, 'ST2', 'Travel tips', 'Getting around Lisbon.', 1, 2);

INSERT INTO GameActivity (qmActive, gameActivityId, type, status) VALUES (1, 'GA1', 'checkCode', '1'), (1, 'GA2', 'quiz', '1'),
 (1, 'GA3', 'sessionAttendance', '1'), (1, 'GA4', 'contactExchange', '1'), (1, 'GA5', 'allSurvey', '1');
INSERT INTO GameInstructions (qmActive, gameInstructionId, gameInstructionKey, title, content, icon, type, sortOrder) VALUES
 (1, 'GI1', 'checkIn', 'Find the game codes', 'Scan or type the codes hung at the booths: 10 points each.', 'icon_small_qrcode', 'checkCode', 1),
 (1, 'GI2', 'quiz', 'Take a quiz', 'Each game quiz you submit: 10 points.', 'icon_small_quiz', 'quiz', 2),
 (1, 'GI3', 'sessionAttendance', 'Check in to sessions', 'Each session you check in to: 10 points.', 'icon_small_sessionattendance', 'sessionAttendance', 3),
 (1, 'GI4', 'contactExchange', 'Exchange contacts', 'Each contact you exchange: 10 points.', 'icon_small_contactexchange', 'contactExchange', 4),
 (1, 'GI5', 'allSurvey', 'Answer surveys', 'Each survey you submit: 10 points.', 'icon_small_surveys', 'allSurvey', 5);

INSERT INTO Interests (qmActive, interestId, name, sortOrder) VALUES (1, 'I1', 'Cloud', 1), (1, 'I2', 'Design', 2), (1, 'I3', 'Hardware', 3);

-- Info booths, the HTML page, videos; the pages and the video are files of the server.
INSERT INTO InfoBooths (qmActive, infoBoothId, title, content, infoBoothUrl, publish, sortOrder) VALUES
 (1, 'IB1', 'Help desk', '<p>Badges and lost property at the Hall A entrance.</p>', '', 1, 1),
 (1, 'IB2', 'Transport desk', '', '${server}/files/E200/transport.html', 1, 2);
INSERT INTO HtmlPageView (qmActive, htmlPageViewId, html) VALUES (1, 'HP1', '<h1>House rules</h1><p>Badges are worn at all times.</p>');
INSERT INTO Videos (qmActive, videoId, title, duration, imageUrl, AndroidUrl, WebSiteUrl, categoryType, categoryOrder, sortOrder) VALUES
 (1, 'VD1', 'Summit trailer', '60', '${server}/files/E200/photo-1.png', '${server}/files/E200/intro.mp4', '', 'General', '1', '1'),
 (1, 'VD2', 'Keynote recap', '120', '${server}/files/E200/photo-1.png', 'https://www.youtube.com/watch?v=demo-summit', '', 'General', '1', '2');
-- A venue known by its floor map alone (no address, no coordinates).
INSERT INTO Venues (qmActive, venueId, name, venueType, venueOrder, description, mapFileUrl, publish, sortOrder) VALUES
 (1, 'VN3', 'Annex', 'Room', 3, 'Workshops, across the courtyard', '${server}/files/E200/map-hall.png', 1, 3);
-- What is at each landmark of the maps: the sessions and booths in the halls (floorplan.txt), the exhibitors at their booths.
INSERT INTO LandmarkEventLinks (qmActive, landmarkEventLinkId, landmarkId, eventId) VALUES (1, 'LEL1', 'LM1', 'EV1'), (1, 'LEL2', 'LM2', 'EV2');
INSERT INTO LandmarkExhibitorLinks (qmActive, landmarkExhibitorLinkId, landmarkId, exhibitorId) VALUES (1, 'LXL1', 'LM3', 'X1'), (1, 'LXL2', 'LM4', 'X2'), (1, 'LXL3', 'LM1', 'X1'), (1, 'LXL4', 'LM2', 'X2');

-- People, exhibitors and documents: authors of the sessions and documents,
-- categories of attendees and exhibitors, the like-minded interest sets, phone numbers to call.
INSERT INTO Authors (qmActive, authorId, firstName, lastName, email, organization, title, description, sortOrder) VALUES
 (1, 'AU1', 'Clara', 'Dias', 'clara@example.com', 'Lisbon University', 'Professor', 'Writes about resilient networks.', 1),
 (1, 'AU2', 'Dan', 'Evans', 'dan@example.com', 'Contoso Labs', 'Researcher', 'Studies offline sync.', 2);
INSERT INTO AuthorEventLinks (qmActive, authorEventLinkId, eventId, authorId, sortOrder) VALUES (1, 'AEL1', 'EV1', 'AU1', 1), (1, 'AEL2', 'EV2', 'AU2', 1);
INSERT INTO AuthorDocumentLinks (qmActive, authorDocumentLinkId, authorId, documentId, sortOrder) VALUES (1, 'ADL1', 'AU1', 'D1', 1), (1, 'ADL2', 'AU2', 'D2', 1);
INSERT INTO Categorys (qmActive, categoryId, entityName, title, sortOrder) VALUES
 (1, 'CA1', 'Attendees', 'Engineering', 1), (1, 'CA2', 'Attendees', 'Business', 2),
 (1, 'CX1', 'Exhibitors', 'Software', 1), (1, 'CX2', 'Exhibitors', 'Hardware', 2);
INSERT INTO CategoryEntityLinks (qmActive, categoryEntityLinkId, categoryId, entityId, entityName) VALUES
 (1, 'CEL1', 'CA1', 'A1', 'Attendees'), (1, 'CEL2', 'CA2', 'A2', 'Attendees'),
 (1, 'CEL3', 'CX1', 'X1', 'Exhibitors'), (1, 'CEL4', 'CX2', 'X2', 'Exhibitors');
INSERT INTO LikeMinded (qmActive, likeMindedId, name, description, sortOrder) VALUES
 (1, 'LM-T', 'Topics', 'What you work on', 1), (1, 'LM-P', 'Products', 'What you build', 2);
INSERT INTO LikeMindedInterests (qmActive, likeMindedInterestId, likeMindedId, interestId, sortOrder) VALUES
 (1, 'LMI1', 'LM-T', 'I1', 1), (1, 'LMI2', 'LM-T', 'I2', 2), (1, 'LMI3', 'LM-P', 'I3', 1);
UPDATE Attendees SET phone = '+351 210 000 001', allowPhone = 1 WHERE attendeeId = 'A1';
UPDATE Attendees SET phone = '+351 210 000 002', allowPhone = 1 WHERE attendeeId = 'A2';
UPDATE Exhibitors SET phone = '+351 210 100 001', mainContactPhone = '+351 910 100 001' WHERE exhibitorId = 'X1';
UPDATE Exhibitors SET phone = '+351 220 100 002' WHERE exhibitorId = 'X2';
-- The booth brochures are exhibitor files, locked until the booth's PIN unlocks them.
UPDATE Documents SET documentType = 'exhibitor', securityType = 1 WHERE documentId IN ('D3', 'D4');

-- Tell a friend: the e-mail that the app composes (TellAFriendActivity reads these UI strings).
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES
 (1, 'componentTellAFriendShareSubject', 'componentTellAFriendShareSubject', 'Join me at Demo Summit'),
 (1, 'componentTellAFriendShareBody', 'componentTellAFriendShareBody', 'Demo Summit, Lisbon, 1-2 June 2026.'),
 (1, 'componentTellAFriendShareAddress', 'componentTellAFriendShareAddress', '');

-- The live polls and discussions of the sessions: Lumi sessions 2001 and 2002 of stubs/reactorserver/data/E200.json.
INSERT INTO LiveInsights (qmActive, liveInsightId, eventId, sessionId, isPoll, isDiscussion, isAnonymous) VALUES
 (1, 'LI1', 'EV1', '2001', 1, 1, 0), (1, 'LI2', 'EV2', '2002', 1, 1, 1);
-- The language list of the event: its own texts for the keys the container shows with defaults.
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES
 (1, 'LABEL_SELECT_LANGUAGE', 'LABEL_SELECT_LANGUAGE', 'Select a language'),
 (1, 'ALERT_SETTING_LANGUAGE', 'ALERT_SETTING_LANGUAGE', 'Setting the language...');
