-- Data of the weather app stand-in (stubs/host/weatherapp/WeatherAppProvider.java): its favourites,
-- places, forecasts, beaches and station readings. Another file can be named with -Dweatherapp.data.

CREATE TABLE favoritos (tipo INTEGER, codigoPadre TEXT, nombrePadre TEXT, grupo TEXT, codigo TEXT, nombre TEXT);
CREATE TABLE localidad (codigo TEXT PRIMARY KEY, nombre TEXT, codigoProvincia TEXT, nombreProvincia TEXT, latitud REAL, longitud REAL);
CREATE TABLE tiempo (codigoLocalidad TEXT, fecha INTEGER, dia TEXT, am TEXT, pm TEXT, cielo TEXT, precipitacion TEXT, tempMax TEXT, tempMin TEXT);
CREATE TABLE playa (codigo TEXT, nombre TEXT, fecha INTEGER, dia TEXT, am TEXT, pm TEXT, cielo TEXT, viento TEXT, oleaje TEXT, tempMax TEXT, radiacion TEXT);
CREATE TABLE estacion (codigo TEXT PRIMARY KEY, nombre TEXT, provincia TEXT, latitud REAL, longitud REAL);
CREATE TABLE datos (codigoEstacion TEXT, fecha INTEGER, fechaDato TEXT, precipitacion TEXT, velocidadViento TEXT, presion TEXT, temperatura TEXT, humedad TEXT);

INSERT INTO favoritos VALUES (1, '28', 'Madrid', 'Localidades', '28079', 'Madrid');
INSERT INTO favoritos VALUES (1, '46', 'Valencia', 'Localidades', '46250', 'Valencia');
INSERT INTO favoritos VALUES (2, '28', 'Madrid', 'Estaciones', '3195', 'Madrid, Retiro');
INSERT INTO favoritos VALUES (3, '39', 'Cantabria', 'Playas', '3907501', 'El Sardinero');
INSERT INTO favoritos VALUES (4, '28', 'Madrid', 'Avisos', '7228', 'Avisos de Madrid');

INSERT INTO localidad VALUES ('28079', 'Madrid', '28', 'Madrid', 40.4168, -3.7038);
INSERT INTO localidad VALUES ('46250', 'Valencia', '46', 'Valencia', 39.4699, -0.3763);
INSERT INTO localidad VALUES ('41091', 'Sevilla', '41', 'Sevilla', 37.3891, -5.9845);

INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Mié 16', 'true', 'false', 'Despejado', '0', '12', '1');
INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Mié 16', 'false', 'true', 'Poco nuboso', '5', '12', '1');
INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Jue 17', 'true', 'false', 'Nuboso', '20', '10', '3');
INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Jue 17', 'false', 'true', 'Nuboso con lluvia', '70', '10', '3');
INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Vie 18', 'true', 'false', 'Cubierto', '40', '9', '2');
INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Vie 18', 'false', 'true', 'Cubierto con lluvia', '80', '9', '2');
INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Sáb 19', 'true', 'true', 'Intervalos nubosos con nieve', '60', '6', '-2');
INSERT INTO tiempo VALUES ('28079', 1797404400000, 'Dom 20', 'true', 'true', 'Muy nuboso', '10', '8', '0');
INSERT INTO tiempo VALUES ('46250', 1797404400000, 'Mié 16', 'true', 'false', 'Despejado', '0', '18', '9');
INSERT INTO tiempo VALUES ('46250', 1797404400000, 'Mié 16', 'false', 'true', 'Nubes altas', '0', '18', '9');
INSERT INTO tiempo VALUES ('46250', 1797404400000, 'Jue 17', 'true', 'false', 'Intervalos nubosos', '10', '17', '10');
INSERT INTO tiempo VALUES ('46250', 1797404400000, 'Jue 17', 'false', 'true', 'Nuboso con tormenta', '45', '17', '10');
INSERT INTO tiempo VALUES ('46250', 1797404400000, 'Vie 18', 'true', 'true', 'Poco nuboso', '5', '19', '11');
INSERT INTO tiempo VALUES ('41091', 1797404400000, 'Mié 16', 'true', 'false', 'Despejado', '0', '19', '7');
INSERT INTO tiempo VALUES ('41091', 1797404400000, 'Mié 16', 'false', 'true', 'Despejado', '0', '19', '7');
INSERT INTO tiempo VALUES ('41091', 1797404400000, 'Jue 17', 'true', 'true', 'Poco nuboso', '0', '20', '8');

INSERT INTO playa VALUES ('3907501', 'El Sardinero', 1797404400000, 'Mié 16', 'true', 'false', 'Poco nuboso', 'flojo', 'débil', '14', '2');
INSERT INTO playa VALUES ('3907501', 'El Sardinero', 1797404400000, 'Mié 16', 'false', 'true', 'Nuboso', 'moderado', 'moderado', '15', '2');
INSERT INTO playa VALUES ('3907501', 'El Sardinero', 1797404400000, 'Jue 17', 'true', 'false', 'Cubierto con lluvia', 'fuerte', 'fuerte', '12', '1');
INSERT INTO playa VALUES ('3907501', 'El Sardinero', 1797404400000, 'Jue 17', 'false', 'true', 'Muy nuboso', 'calma', 'calma', '13', '1');

INSERT INTO estacion VALUES ('3195', 'Madrid, Retiro', '28', 40.4117, -3.6781);
INSERT INTO estacion VALUES ('8416', 'Valencia', '46', 39.4806, -0.3664);

INSERT INTO datos VALUES ('3195', 1797404400000, '07:00', '0', '6', '1021.4', '2.1', '88');
INSERT INTO datos VALUES ('3195', 1797408000000, '08:00', '0', '8', '1021.9', '3.0', '85');
INSERT INTO datos VALUES ('3195', 1797411600000, '09:00', '2', '11', '1022.3', '4.8', '79');
INSERT INTO datos VALUES ('3195', 1797415200000, '10:00', '1', '13', '1022.0', '6.5', '72');
INSERT INTO datos VALUES ('8416', 1797408000000, '08:00', '0', '9', '1018.2', '11.2', '70');
INSERT INTO datos VALUES ('8416', 1797411600000, '09:00', '0', '', '1018.5', '12.9', '66');
INSERT INTO datos VALUES ('8416', 1797415200000, '10:00', '0', '14', '1018.1', '14.6', '61');
