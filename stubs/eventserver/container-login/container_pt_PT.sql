-- The container's texts in Portuguese (pt_PT), run over src/main/db/ConferenceDB.sql for the
-- container's pt_PT database (EventServer: the container's getStatus and /db/container/pt_PT).
UPDATE UiStrings SET value = 'Os meus eventos' WHERE key = 'BUTTON_MY_EVENTS';
UPDATE UiStrings SET value = 'Pesquisar' WHERE key = 'BUTTON_SEARCH';
UPDATE UiStrings SET value = 'Notificações' WHERE key = 'LABEL_NOTIFICATIONS';
UPDATE UiStrings SET value = 'Definições' WHERE key = 'LABEL_SETTINGS';
UPDATE UiStrings SET value = 'Pesquisar eventos' WHERE key = 'LABEL_CONTAINER_SEARCH_PLACEHOLDER';
UPDATE UiStrings SET value = 'Adicionar evento' WHERE key = 'BUTTON_ADD_EVENT';
UPDATE UiStrings SET value = 'Iniciar sessão' WHERE key = 'BUTTON_LOGIN';
UPDATE UiStrings SET value = 'Terminar sessão' WHERE key = 'BUTTON_LOGOUT';
UPDATE UiStrings SET value = 'Idioma' WHERE key = 'LABEL_LANGUAGE_SETTINGS';
UPDATE UiStrings SET value = 'Idioma da aplicação' WHERE key = 'LABEL_LANGUAGE';
