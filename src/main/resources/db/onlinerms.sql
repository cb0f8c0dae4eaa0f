-- The online registration database (MariaDB/MySQL) that OnlineRMSDatabase reads and writes.
-- Load it as the server's root:  mariadb -u root < src/main/resources/db/onlinerms.sql
-- Add a director:  CALL onlinerms.add_director('director', 'password');
-- Add an event:    CALL onlinerms.add_event('director', 1, 'Turkey Trot', '2026-11-26', 'S~M~L', '5K$20~10K$30');
-- (shirts and events are "~" lists; each event may carry its fee after a "$").
CREATE DATABASE IF NOT EXISTS onlinerms;
USE onlinerms;

CREATE USER IF NOT EXISTS 'rmsclient'@'localhost' IDENTIFIED BY 'rmsclient';
CREATE USER IF NOT EXISTS 'rmsclient'@'127.0.0.1' IDENTIFIED BY 'rmsclient';
GRANT ALL PRIVILEGES ON onlinerms.* TO 'rmsclient'@'localhost';
GRANT ALL PRIVILEGES ON onlinerms.* TO 'rmsclient'@'127.0.0.1';

-- pass holds a 12 character prefix followed by the password
CREATE TABLE IF NOT EXISTS users (
    name VARCHAR(64) PRIMARY KEY,
    pass VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS posted_results (
    directorid VARCHAR(64) NOT NULL,
    eventid VARCHAR(64) NOT NULL
);

DELIMITER //

CREATE OR REPLACE PROCEDURE add_director(IN director VARCHAR(64), IN password VARCHAR(200))
BEGIN
    INSERT INTO users (name, pass) VALUES (director, CONCAT(LEFT(MD5(RAND()), 12), password));
    SET @ddl = CONCAT('CREATE TABLE IF NOT EXISTS `', REPLACE(director, '`', '``'), '_events` (',
        'eventid INT PRIMARY KEY, name VARCHAR(200), eventdate DATE, shirts VARCHAR(500), events VARCHAR(500))');
    PREPARE stmt FROM @ddl;
    EXECUTE stmt;
    DEALLOCATE PREPARE stmt;
END //

CREATE OR REPLACE PROCEDURE add_event(IN director VARCHAR(64), IN id INT, IN eventname VARCHAR(200),
                                      IN eventdate DATE, IN shirts VARCHAR(500), IN events VARCHAR(500))
BEGIN
    DECLARE prefix VARCHAR(200) DEFAULT CONCAT('`', REPLACE(director, '`', '``'), '_events');
    SET @ins = CONCAT('INSERT INTO ', prefix, '` (eventid, name, eventdate, shirts, events) VALUES (?, ?, ?, ?, ?)');
    SET @id = id, @name = eventname, @date = eventdate, @shirts = shirts, @events = events;
    PREPARE stmt FROM @ins;
    EXECUTE stmt USING @id, @name, @date, @shirts, @events;
    DEALLOCATE PREPARE stmt;
    SET @ddl = CONCAT('CREATE TABLE IF NOT EXISTS ', prefix, '_', id, '` (',
        'registrationid INT AUTO_INCREMENT PRIMARY KEY, trackingid VARCHAR(100), lastname VARCHAR(100), ',
        'firstname VARCHAR(100), bib VARCHAR(20), place VARCHAR(20), time VARCHAR(20), sex VARCHAR(10), ',
        'birthday DATE, eventtype VARCHAR(50), addr1 VARCHAR(200), addr2 VARCHAR(200), city VARCHAR(100), ',
        'state VARCHAR(2), zip VARCHAR(20), email VARCHAR(200), shirtsize VARCHAR(10), amount VARCHAR(20), ',
        'teamname VARCHAR(100))');
    PREPARE stmt FROM @ddl;
    EXECUTE stmt;
    DEALLOCATE PREPARE stmt;
    SET @ddl = CONCAT('CREATE TABLE IF NOT EXISTS ', prefix, '_', id, '_results` (',
        'division VARCHAR(200), minage INT, maxage INT, sex VARCHAR(10), event VARCHAR(500))');
    PREPARE stmt FROM @ddl;
    EXECUTE stmt;
    DEALLOCATE PREPARE stmt;
    SET @ddl = CONCAT('CREATE TABLE IF NOT EXISTS ', prefix, '_', id, '_volunteers` (',
        'vid INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(200), email VARCHAR(200), phone VARCHAR(50), shirtsize VARCHAR(10))');
    PREPARE stmt FROM @ddl;
    EXECUTE stmt;
    DEALLOCATE PREPARE stmt;
    SET @ddl = CONCAT('CREATE TABLE IF NOT EXISTS ', prefix, '_', id, '_sponsors` (',
        'sid INT AUTO_INCREMENT PRIMARY KEY, priority INT, name VARCHAR(200), imageurl VARCHAR(500), ',
        'siteurl VARCHAR(500), item VARCHAR(200), email VARCHAR(200))');
    PREPARE stmt FROM @ddl;
    EXECUTE stmt;
    DEALLOCATE PREPARE stmt;
END //

DELIMITER ;
