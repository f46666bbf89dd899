-- ConferenceDB content of the locked sample event E201, run after src/main/db/ConferenceDB.sql.
INSERT INTO Events (qmActive, eventId, title, eventDate, description, location, sortOrder, allowSessionQA, startTime, endTime, limitedVisibility, parentId, subSessionCount) VALUES
 (1, 'EV1', 'Partner Briefing', '2026-09-10', 'What is new for partners.', 'Room 1', 1, 0, '2026-09-10 09:00:00', '2026-09-10 10:00:00', 0, '', '0'),
 (1, 'EV2', 'Partner Lunch', '2026-09-10', 'Meet the team.', 'Terrace', 2, 0, '2026-09-10 12:00:00', '2026-09-10 13:00:00', 0, '', '0');
