-- Schema d5_loader: declaratiile D5 salvate de validator (ValidatorImpl, prin DbAccessImpl).
-- Fiecare functie intoarce mesajul si tipul erorii (0: fara eroare); Pui, Rata si finalizarea
-- se refera la ultima D5 inserata in aceeasi sesiune.
CREATE SCHEMA IF NOT EXISTS d5_loader;

CREATE TABLE IF NOT EXISTS d5_loader.d5 (
	id serial PRIMARY KEY,
	luna varchar,
	an varchar,
	totalplata_a varchar,
	den varchar,
	cif varchar,
	adresa varchar,
	telefon varchar,
	fax varchar,
	mail varchar,
	denr varchar,
	cifr varchar,
	adresar varchar,
	numeintocmit varchar,
	functiaintocmit varchar,
	perioada varchar,
	art1 varchar,
	luni1 varchar,
	art11 varchar,
	luni11 varchar,
	art4 varchar,
	art5 varchar,
	luni5 varchar,
	acceptata boolean
);

CREATE TABLE IF NOT EXISTS d5_loader.pui (
	id serial PRIMARY KEY,
	d5_id integer NOT NULL REFERENCES d5_loader.d5,
	cifpui varchar
);

CREATE TABLE IF NOT EXISTS d5_loader.rata (
	id serial PRIMARY KEY,
	d5_id integer NOT NULL REFERENCES d5_loader.d5,
	index varchar,
	procent varchar
);

-- intoarce si adresa de mail a declaratiei, la care se trimite PDF-ul
CREATE OR REPLACE FUNCTION d5_loader.insert_d5(OUT message varchar, OUT error_type integer,
	p_luna varchar,
	p_an varchar,
	p_totalplata_a varchar,
	p_den varchar,
	p_cif varchar,
	p_adresa varchar,
	p_telefon varchar,
	p_fax varchar,
	p_mail varchar,
	p_denr varchar,
	p_cifr varchar,
	p_adresar varchar,
	p_numeintocmit varchar,
	p_functiaintocmit varchar,
	p_perioada varchar,
	p_art1 varchar,
	p_luni1 varchar,
	p_art11 varchar,
	p_luni11 varchar,
	p_art4 varchar,
	p_art5 varchar,
	p_luni5 varchar,
	OUT adresa_mail varchar) LANGUAGE sql AS $$
	INSERT INTO d5_loader.d5 (luna, an, totalplata_a, den, cif, adresa, telefon, fax, mail, denr, cifr, adresar, numeintocmit, functiaintocmit, perioada, art1, luni1, art11, luni11, art4, art5, luni5)
	VALUES (p_luna, p_an, p_totalplata_a, p_den, p_cif, p_adresa, p_telefon, p_fax, p_mail, p_denr, p_cifr, p_adresar, p_numeintocmit, p_functiaintocmit, p_perioada, p_art1, p_luni1, p_art11, p_luni11, p_art4, p_art5, p_luni5)
	RETURNING 'D5 salvata'::varchar, 0, mail
$$;

CREATE OR REPLACE FUNCTION d5_loader.insert_pui(OUT message varchar, OUT error_type integer, p_cifpui varchar) LANGUAGE sql AS $$
	INSERT INTO d5_loader.pui (d5_id, cifpui) VALUES (currval('d5_loader.d5_id_seq'), p_cifpui)
	RETURNING 'Pui salvat'::varchar, 0
$$;

CREATE OR REPLACE FUNCTION d5_loader.insert_rata(OUT message varchar, OUT error_type integer, p_index varchar, p_procent varchar) LANGUAGE sql AS $$
	INSERT INTO d5_loader.rata (d5_id, index, procent) VALUES (currval('d5_loader.d5_id_seq'), p_index, p_procent)
	RETURNING 'Rata salvata'::varchar, 0
$$;

-- err: numarul de erori al declaratiei; 0 inseamna acceptata
CREATE OR REPLACE FUNCTION d5_loader.end_declaratie(OUT message varchar, OUT error_type integer, p_err integer) LANGUAGE sql AS $$
	UPDATE d5_loader.d5 SET acceptata = (p_err = 0) WHERE id = currval('d5_loader.d5_id_seq')
	RETURNING (CASE WHEN acceptata THEN 'declaratie acceptata' ELSE 'declaratie respinsa: ' || p_err || ' erori' END)::varchar, 0
$$;
