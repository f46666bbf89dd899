-- ConferenceDB content of the sample event E200, run after src/main/db/ConferenceDB.sql.
-- ${server} is replaced by the event server's address when the package is built.
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES (1, 'U1', 'welcome', 'Welcome to Demo Summit');
INSERT INTO UiStrings (qmActive, uiStringId, key, value) VALUES (1, 'U2', 'goodbye', 'See you next year');

INSERT INTO Tracks (qmActive, trackId, title, publish, sortOrder) VALUES (1, 'T1', 'Engineering', 1, 1);
INSERT INTO Tracks (qmActive, trackId, title, publish, sortOrder) VALUES (1, 'T2', 'Design', 1, 2);

INSERT INTO Venues (qmActive, venueId, name, address, city, country, venueType, venueOrder, description, latitude, longitude, mapFileUrl, publish, sortOrder) VALUES
 (1, 'V1', 'Hall A', 'Av. da Liberdade 1', 'Lisbon', 'Portugal', 'Room', 1, 'Main hall', '38.7167', '-9.1395', '${server}/files/E200/map-hall.png', 1, 1),
 (1, 'V2', 'Hall B', 'Av. da Liberdade 1', 'Lisbon', 'Portugal', 'Room', 2, 'Side hall', '38.7168', '-9.1396', '${server}/files/E200/map-hall.png', 1, 2);

INSERT INTO Events (qmActive, eventId, title, eventDate, description, location, sortOrder, allowSessionQA, startTime, endTime, limitedVisibility, parentId, subSessionCount) VALUES
 (1, 'EV1', 'Opening Keynote', '2026-06-01', 'Where the summit goes this year.', 'Hall A', 1, 1, '2026-06-01 09:00:00', '2026-06-01 10:00:00', 0, '', '0'),
 (1, 'EV2', 'Designing for Offline', '2026-06-01', 'Apps that work without a network.', 'Hall B', 2, 1, '2026-06-01 10:30:00', '2026-06-01 11:30:00', 0, '', '0');

INSERT INTO Speakers (qmActive, speakerId, firstName, lastName, company, title, description, email, sortOrder) VALUES
 (1, 'S1', 'Ana', 'Costa', 'Northwind', 'CTO', 'Builds distributed systems.', 'ana@example.com', 1),
 (1, 'S2', 'Ben', 'Okafor', 'Contoso', 'Designer', 'Designs offline-first apps.', 'ben@example.com', 2);
INSERT INTO EventSpeakerLinks (qmActive, eventSpeakerLinkId, eventId, speakerId, sortOrder) VALUES (1, 'ESL1', 'EV1', 'S1', 1), (1, 'ESL2', 'EV2', 'S2', 1);
INSERT INTO EventVenueLinks (qmActive, eventVenueLinkId, eventId, venueId, sortOrder) VALUES (1, 'EVL1', 'EV1', 'V1', 1), (1, 'EVL2', 'EV2', 'V2', 1);

INSERT INTO Attendees (qmActive, attendeeId, firstName, lastName, title, company, bio, email, pinId, sortOrder, publish, allowMessage, allowEmail, allowPhone, allowLeadGeneration) VALUES
 (1, 'A1', 'Alice', 'Martin', 'Engineer', 'Northwind', 'Likes maps.', 'alice@example.com', 'PIN-A1', 1, 1, 1, 1, 0, 1),
 (1, 'A2', 'Bob', 'Lee', 'Sales', 'Contoso', 'Likes people.', 'bob@example.com', 'PIN-A2', 2, 1, 1, 1, 0, 1);

INSERT INTO Documents (qmActive, documentId, title, documentUrl, description, categoryType, sortOrder, publish, documentType, securityType, pinCode, shareable) VALUES
 (1, 'D1', 'Programme', '${server}/files/E200/programme.pdf', 'The full programme (PDF).', 'General', 1, 1, 'pdf', 0, '', 1),
 (1, 'D2', 'Floor plan', '${server}/files/E200/floorplan.txt', 'Where the booths are.', 'General', 2, 1, 'txt', 0, '', 1),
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
 (1, 'G2', 'Day two', 'Photos of the second day', '${server}/files/E200/photo-1.png', 1, 2);
INSERT INTO Photos (qmActive, photoId, galleryId, attendeeId, comment, status, smallImageUrl, mediumImageUrl, largeImageUrl, created, sortOrder, modifiedTimestamp) VALUES
 (1, 'P1', 'G1', 'A1', 'The keynote', 'Approved', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '1700000000', 1, '1700000000'),
 (1, 'P2', 'G2', 'A2', 'The booths', 'Approved', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '${server}/files/E200/photo-1.png', '1700000000', 2, '1700000000');

INSERT INTO Surveys (qmActive, surveyId, title, type) VALUES (1, 'SV1', 'Session feedback', 'Survey'), (1, 'SV2', 'Summit quiz', 'Quiz');
INSERT INTO SurveySessions (qmActive, surveySessionId, surveyId, eventId, title, sortOrder, publish, multipleSubmission, startTime, endTime) VALUES
 (1, 'SS1', 'SV1', 'EV1', 'Keynote feedback', 1, 1, 0, '2026-06-01 09:00:00', '2026-06-02 18:00:00'),
 (1, 'SS2', 'SV2', '', 'Summit quiz', 2, 1, 0, '2026-06-01 09:00:00', '2026-06-02 18:00:00');
INSERT INTO SurveyQuestions (qmActive, surveyQuestionId, question, type, feedback) VALUES
 (1, 'Q1', 'How was the keynote?', 'SingleChoice', ''),
 (1, 'Q2', 'Anything to add?', 'Text', ''),
 (1, 'Q3', 'Which city hosts the summit?', 'SingleChoice', 'Lisbon, by the river.'),
 (1, 'Q4', 'How many halls are there?', 'SingleChoice', 'Hall A and Hall B.');
INSERT INTO SurveyAnswers (qmActive, surveyAnswerId, title) VALUES (1, 'SA1', 'Good'), (1, 'SA2', 'Poor'), (1, 'SA3', 'Lisbon'), (1, 'SA4', 'Porto'), (1, 'SA5', 'Two'), (1, 'SA6', 'Three');
INSERT INTO SurveyQuestionsSurveys (qmActive, surveyQuestionsSurveyId, surveyId, surveyQuestionId, sortOrder, isRequired) VALUES
 (1, 'SQS1', 'SV1', 'Q1', 1, 1), (1, 'SQS2', 'SV1', 'Q2', 2, 0), (1, 'SQS3', 'SV2', 'Q3', 1, 1), (1, 'SQS4', 'SV2', 'Q4', 2, 1);
INSERT INTO SurveyAnswerQuestions (qmActive, surveyAnswerQuestionId, surveyAnswerId, surveyQuestionId, sortOrder, isCorrect) VALUES
 (1, 'SAQ1', 'SA1', 'Q1', 1, 0), (1, 'SAQ2', 'SA2', 'Q1', 2, 0), (1, 'SAQ3', 'SA3', 'Q3', 1, 1), (1, 'SAQ4', 'SA4', 'Q3', 2, 0), (1, 'SAQ5', 'SA5', 'Q4', 1, 1), (1, 'SAQ6', 'SA6', 'Q4', 2, 0);
INSERT INTO GameQuizLinks (qmActive, gameQuizLinkId, surveySessionId) VALUES (1, 'GQL1', 'SS2');

INSERT INTO Maps (qmActive, mapId, type, name, description, imageURL, sortOrder, publish) VALUES
 (1, 'M1', 'Floor', 'Ground floor', 'Halls A and B', '${server}/files/E200/map-hall.png', 1, 1),
 (1, 'M2', 'Floor', 'First floor', 'Exhibition', '${server}/files/E200/map-hall.png', 2, 1);
INSERT INTO Landmarks (qmActive, landmarkId, mapId, name, tableReference, tableId, x, y) VALUES
 (1, 'LM1', 'M1', 'Hall A', 'Venues', 'V1', '4', '4'),
 (1, 'LM2', 'M1', 'Hall B', 'Venues', 'V2', '12', '4'),
 (1, 'LM3', 'M2', 'Northwind', 'Exhibitors', 'X1', '3', '8'),
 (1, 'LM4', 'M2', 'Contoso', 'Exhibitors', 'X2', '11', '8');

INSERT INTO SpeakoutTopics (qmActive, speakoutTopicId, title, description, publish, sortOrder) VALUES
 (1, 'ST1', 'Ideas for next year', 'What should we add?', 1, 1),
 (1, 'ST2', 'Travel tips', 'Getting around Lisbon.', 1, 2);

INSERT INTO GameActivity (qmActive, gameActivityId, type, status) VALUES (1, 'GA1', 'CheckIn', 'Active'), (1, 'GA2', 'Quiz', 'Active');

INSERT INTO Interests (qmActive, interestId, name, sortOrder) VALUES (1, 'I1', 'Cloud', 1), (1, 'I2', 'Design', 2), (1, 'I3', 'Hardware', 3);
