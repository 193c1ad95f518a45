-- Example data for the cloud web service stand-in (README start command): one family with one
-- member (user "demo", password "demo", stored as PWEncryptor gives it), an app, settings, emotions.
INSERT INTO families(f_nickname, f_mac_guid, f_address) VALUES('Demo family', '00:00:00:00:00:00', 'Demo street 1');
INSERT INTO users(f_id, u_name, u_password, u_nickname, u_default) VALUES(1, 'demo', 'fe01ce2a7fbac8fafaed7c982a04e229', 'Demo', 1);
INSERT INTO apps(ap_name, ap_package, ap_icon, category, ap_introduction) VALUES('Demo app', 'demo.app', 'http://obbetia.com/icons/demo.png', 'game', 'An example app');
INSERT INTO versions(ap_id, vs_code, vs_name, vs_res, vs_note) VALUES(1, 1, '1.0', 'http://obbetia.com/apk/demo.apk', 'First version');
INSERT INTO configs VALUES('uploadAllowSize', '10'), ('activity_log_level', '1');
INSERT INTO emotions(em_name, em_res) VALUES('smile', 'smile.png'), ('cry', 'cry.png');
INSERT INTO server_values VALUES('php_exec_test', 'ok'), ('mysql_exec_test', 'ok'), ('netware_test', 'ok'), ('respond_time', '1'), ('httpd_connections', '3');
