-- ConferenceDB content of the sample event E200 in Portuguese (pt_PT), run after content.sql for the
-- database of that locale (stubs/eventserver/EventServer.java, databaseTar(locale)).
UPDATE UiStrings SET value = 'Mostrar o meu código QR' WHERE key = 'BUTTON_SHOW_QR';
UPDATE UiStrings SET value = 'O seu PIN: {0}' WHERE key = 'LABEL_YOUR_PINCODE';
UPDATE UiStrings SET value = 'Idioma' WHERE key = 'LABEL_LANGUAGE_SETTINGS';
UPDATE UiStrings SET value = 'Idioma da aplicação' WHERE key = 'LABEL_LANGUAGE';
UPDATE UiStrings SET value = 'Guardar' WHERE key = 'BUTTON_SAVE';
UPDATE UiStrings SET value = 'Interesses' WHERE key = 'LABEL_INTERESTS';
UPDATE UiStrings SET value = 'Gerir os meus interesses' WHERE key = 'LABEL_MANAGE_INTERESTS';
UPDATE UiStrings SET value = 'Privacidade' WHERE key = 'LABEL_PRIVACY_SETTINGS';
UPDATE UiStrings SET value = 'O seu perfil foi guardado.' WHERE key = 'LABEL_SAVE_SETTING_SUCCESS';
UPDATE Events SET title = 'Sessão de abertura', description = 'Para onde vai a cimeira este ano.' WHERE eventId = 'EV1';
UPDATE Events SET title = 'Desenhar para o modo offline', description = 'Aplicações que funcionam sem rede.' WHERE eventId = 'EV2';
