CREATE TABLE category (_id INTEGER PRIMARY KEY, name TEXT, img TEXT);
CREATE TABLE radio (_id INTEGER PRIMARY KEY, category_ID INTEGER, title TEXT, category TEXT, city TEXT, url TEXT, img TEXT, description TEXT, favorites TEXT);
INSERT INTO category VALUES (1, 'Поп', 'pop');
INSERT INTO category VALUES (2, 'Рок', 'rock');
INSERT INTO radio VALUES (1, 1, 'Поп Волна', 'Поп', 'Москва', 'http://stream.example.org/popwave', 'popwave', 'Новые хиты', '0');
INSERT INTO radio VALUES (2, 1, 'Европа Хит', 'Поп', 'Санкт-Петербург', 'http://stream.example.org/europahit', 'europahit', 'Европейская музыка', '0');
INSERT INTO radio VALUES (3, 2, 'Рок Станция', 'Рок', 'Казань', 'http://stream.example.org/rockstation', 'rockstation', 'Русский рок', '0');
INSERT INTO radio VALUES (4, 2, 'Классик Рок', 'Рок', 'Новосибирск', 'http://stream.example.org/classicrock', 'classicrock', 'Рок семидесятых', '0');
