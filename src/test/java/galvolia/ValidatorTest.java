/*
 * Tests validation with no database. The sample d5 declaration must pass and fill Info, and each
 * parameterized case makes one textual edit to it and expects a given fragment among the errors.
 */
package galvolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dec.Info;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ValidatorTest {
	/**
	 * Loaded when the class is initialised, so a missing samples/d5.xml fails every test here and
	 * in the write-mode test that reuses it.
	 */
	static final String SAMPLE = sample();

	static String sample() {
		try {
			return Files.readString(Path.of("samples/d5.xml"));
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * With a null connection the declaration is only validated, never written, and 0 is the
	 * declaration id.
	 */
	static List<String> validate(String declaration) {
		return new Validator().validate(declaration.getBytes(StandardCharsets.UTF_8), null, 0);
	}

	@Test
	void sampleIsValidAndFillsInfo() {
		Validator validator = new Validator();
		assertEquals(List.of(), validator.validate(SAMPLE.getBytes(StandardCharsets.UTF_8), null, 0));
		Info info = validator.getInfo();
		assertEquals("6 6 2021 2 18547290", info._luna + " " + info._perioada + " " + info._an + " " + info._sumaControl + " " + info._cif);
		assertEquals("23456783_34567892_", info._values.get("cifPui"));
		assertEquals(List.of("23456783", "34567892"), info._values.get("colectie_docPui"));
		// Each expected Rata entry pairs index with procent, as "1_60" for the sample's Rata with
		// index 1 and procent 60.
		assertEquals(List.of("1_60", "2_40"), info._values.get("colectie_docRata"));
	}

	/**
	 * Each row is the text to find, its replacement and an error fragment. An empty replacement
	 * deletes the text, so the first row drops denR and expects an R11 error.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"denR=\"Ion Popescu\"          | ''                                       | R11:",
		"cifR=\"12345674\"             | ''                                       | R12:",
		"totalPlata_A=\"2\"            | totalPlata_A=\"1\"                       | R16:",
		"art4=\"0\"                    | art4=\"1\"                               | R17:",
		"art11=\"0\"                   | art11=\"1\"                              | R20:",
		"cifPui=\"23456783\"           | cifPui=\"18547290\"                      | <> cif din <D5> (18547290)",
		"cifPui=\"34567892\"           | cifPui=\"23456783\"                      | (23456783) nu este unic",
		"<Rata index=\"2\" procent=\"40\"/> | ''                                  | R27:",
		"procent=\"40\"                | procent=\"30\"                           | R29:",
		"cif=\"18547290\"              | cif=\"18547291\"                         | cif=18547291: cifra de control gresita",
		"cif=\"18547290\"              | cif=\"1800101221145\"                    | cif=1800101221145: cifra de control gresita",
		"luna=\"6\"                    | luna=\"13\"                              | luna=13: in afara intervalului",
		"index=\"2\"                   | index=\"13\"                             | index=13: in afara listei",
		"perioada=\"1\"                | perioada=\"1\" extra=\"x\"               | atribut necunoscut: extra",
		"numeIntocmit=\"Ion Popescu\"  | ''                                       | obligatoriu absent sau vid: numeIntocmit",
		"<Pui cifPui=\"23456783\"/>    | <Rata index=\"3\" procent=\"0\"/><Pui cifPui=\"23456783\"/> | elementul Pui nu este permis",
		"<Pui cifPui=\"23456783\"/>    | <Foo/>                                   | element necunoscut: Foo",
		"declaratie:v2                 | declaratie:v1                            | namespace gresit",
		"</D5>                         | ''                                       | xml: linia",
		"an=\"2021\"                   | an=\"2019\"                              | nicio versiune pentru perioada 2019-6",
	})
	void changedSampleIsReported(String from, String to, String error) {
		// Keeps a case from passing by accident: if the sample changed and no longer holds the
		// text, replace would leave it as it was.
		assertTrue(SAMPLE.contains(from), from);
		List<String> errors = validate(SAMPLE.replace(from, to));
		// One matching error is enough, so any further errors the same edit causes do not fail the
		// case.
		assertTrue(errors.stream().anyMatch(e -> e.contains(error)), errors.toString());
	}

	@Test
	void missingCifIsReportedWithoutException() {
		// Any RuntimeException in the validator's code would appear as an error starting with
		// exceptie, so none may be present.
		List<String> errors = validate(SAMPLE.replace("cif=\"18547290\"", "").replace("denR=\"Ion Popescu\"", ""));
		assertTrue(errors.contains("atribut: atribut obligatoriu absent sau vid: cif"), errors.toString());
		assertTrue(errors.stream().noneMatch(e -> e.startsWith("exceptie")), errors.toString());
	}

	@Test
	void thirteenthRataIsReportedAndNotValidated() {
		String rata = "<Rata index=\"1\" procent=\"60\"/>";
		// Twelve copies of the first Rata plus the sample's second make thirteen, one over the
		// limit; the thirteenth is skipped with all it holds, so it never reaches the validator.
		List<String> errors = validate(SAMPLE.replace(rata, rata.repeat(12)));
		assertTrue(errors.contains("structura: prea multe elemente Rata (maxim 12)"), errors.toString());
		assertTrue(errors.stream().noneMatch(e -> e.startsWith("exceptie")), errors.toString());
	}
}
