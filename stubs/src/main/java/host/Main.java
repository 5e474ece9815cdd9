package host;

import dec.Info;
import galvolia.Validator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

/**
 * Example host: it stands in for the program that loads validators and does its part, no more.
 * It validates the file named on its command line and prints the errors and the Info. With
 * -Ddb.url (and -Ddb.user, -Ddb.password, -Ddec.id) it runs in write mode.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		Validator validator = new Validator();
		String url = System.getProperty("db.url");
		List<String> errors;
		try (Connection connection = url == null ? null : DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password"))) {
			errors = validator.validate(Files.readAllBytes(Path.of(args[0])), connection, Long.getLong("dec.id", 0));
		}
		if (errors.isEmpty()) {
			System.out.println("nicio eroare");
		}
		errors.forEach(System.out::println);
		Info info = validator.getInfo();
		System.out.println("tipPerioada=" + info._tipPerioada + " luna=" + info._luna + " perioada=" + info._perioada + " an=" + info._an
			+ " sumaControl=" + info._sumaControl + " denumire=" + info._denumire + " cif=" + info._cif
			+ " telefon=" + info._telefon + " fax=" + info._fax + " mail=" + info._mail);
		info._values.forEach((name, value) -> System.out.println(name + "=" + value));
	}
}
