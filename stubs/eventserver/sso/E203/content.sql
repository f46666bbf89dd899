-- ConferenceDB content of the sample event E203, run after src/main/db/ConferenceDB.sql.
INSERT INTO Events (qmActive, eventId, title, eventDate, description, location, sortOrder, allowSessionQA, startTime, endTime, limitedVisibility, parentId, subSessionCount) VALUES
 (1, 'EV1', 'Members Welcome', '2026-11-12', 'Coffee and badges.', 'Hall', 1, 0, '2026-11-12 09:00:00', '2026-11-12 10:00:00', 0, '', '0');
INSERT INTO Attendees (qmActive, attendeeId, firstName, lastName, title, company, bio, email, pinId, sortOrder, publish, allowMessage, allowEmail, allowPhone, allowLeadGeneration) VALUES
 (1, 'A1', 'Alice', 'Martin', 'Engineer', 'Northwind', 'Likes maps.', 'alice@example.com', '2001', 1, 1, 1, 1, 0, 1),
 (1, 'A2', 'Bob', 'Lee', 'Sales', 'Contoso', 'Likes people.', 'bob@example.com', '2002', 2, 1, 1, 1, 0, 1);
