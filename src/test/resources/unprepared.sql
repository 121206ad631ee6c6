-- Weather app data with nothing prepared: the tables of stubs/weatherapp.sql, empty.
CREATE TABLE favoritos (tipo INTEGER, codigoPadre TEXT, nombrePadre TEXT, grupo TEXT, codigo TEXT, nombre TEXT);
CREATE TABLE localidad (codigo TEXT PRIMARY KEY, nombre TEXT, codigoProvincia TEXT, nombreProvincia TEXT, latitud REAL, longitud REAL);
CREATE TABLE tiempo (codigoLocalidad TEXT, fecha INTEGER, dia TEXT, am TEXT, pm TEXT, cielo TEXT, precipitacion TEXT, tempMax TEXT, tempMin TEXT);
CREATE TABLE playa (codigo TEXT, nombre TEXT, fecha INTEGER, dia TEXT, am TEXT, pm TEXT, cielo TEXT, viento TEXT, oleaje TEXT, tempMax TEXT, radiacion TEXT);
CREATE TABLE estacion (codigo TEXT PRIMARY KEY, nombre TEXT, provincia TEXT, latitud REAL, longitud REAL);
CREATE TABLE datos (codigoEstacion TEXT, fecha INTEGER, fechaDato TEXT, precipitacion TEXT, velocidadViento TEXT, presion TEXT, temperatura TEXT, humedad TEXT);
