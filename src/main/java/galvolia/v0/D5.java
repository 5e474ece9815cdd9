/*
 * Validates the attributes of a D5 element and keeps, for each field, its text, its numeric value
 * and its validity flag. It then checks the cross-field rules R11 to R29 and records any errors
 * with the validator. checkTag reads attributes in a fixed order from the shared validator and
 * copies _integerValue and _attributeOK right after each read, because the next read overwrites
 * them. Child Pui and Rata objects write counts, sums and lists into this object's aggregation
 * fields. So initialization must run before them, and aggregation after them, for R16, R27 and R29
 * to see the Rata totals.
 */
package galvolia.v0;

import dec.DECConst;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Declaratia D5
 */
public class D5 extends DataObjectRoot {

	/**
	 * Only one tag id exists, so the base class keeps a single attribute-list slot for this
	 * element.
	 */
	public static final int TAG_COUNT = 1;
	public static final int ID_INT_DECLARATIAD5 = 0;

	/**
	 * constructor
	 */
	public D5(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, TAG_COUNT);
	}

	/**
	 * validarea unui obiect de clasa tag
	 */
	public void checkTag(int codTag) throws ParseException {
		startValidation(codTag);
		_luna = _validator.nextAttributeInInterval(1L, 12L, "luna", 0, 1, 1);
		_luna_f = _validator._integerValue;
		_luna_ok = _validator._attributeOK;
		_an = _validator.nextAttributeInInterval(2020L, 2100L, "an", 0, 1, 1);
		_an_f = _validator._integerValue;
		_an_ok = _validator._attributeOK;
		// In value-extraction mode only luna and an are read: the method returns here without
		// reading the other fields or calling endValidation.
		if (_validator._extractValuesFlag == 1) return;
		_totalPlata_A = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_2, "totalPlata_A", 0, 1, 1);
		_totalPlata_A_f = _validator._integerValue;
		_totalPlata_A_ok = _validator._attributeOK;
		_den = _validator.nextAttribute("den", 250, 4, 1);
		_den_ok = _validator._attributeOK;
		_cif = _validator.nextAttributeAsCif("cif", 1);
		_cif_f = _validator._integerValue;
		_cif_ok = _validator._attributeOK;
		if (_cif_ok) {
			// When cif passed validation, its numeric value is taken by parsing the text, which
			// replaces the value left by the validator.
			_cif_f = Long.parseLong(_cif);
		}
		_adresa = _validator.nextAttribute("adresa", 250, 4, 1);
		_adresa_ok = _validator._attributeOK;
		_telefon = _validator.nextAttribute("telefon", 10, 4, 0);
		_telefon_ok = _validator._attributeOK;
		_fax = _validator.nextAttribute("fax", 10, 4, 0);
		_fax_ok = _validator._attributeOK;
		_mail = _validator.nextAttribute("mail", 250, 4, 0);
		_mail_ok = _validator._attributeOK;
		_denR = _validator.nextAttribute("denR", 250, 4, 0);
		_denR_ok = _validator._attributeOK;
		// R11: denR is required whenever cif is present and not exactly 13 characters long.
		if (_denR == null && _cif != null && _cif.length() != 13) {
			_validator.addError(1, "R11", "", 
				_validator.fillParams("denR(@0@)<> null daca lungime campului cif (@1@) <> 13", new Object[]{_denR, _cif}));

		}
		_cifR = _validator.nextAttributeAsCif("cifR", 0);
		_cifR_f = _validator._integerValue;
		_cifR_ok = _validator._attributeOK;
		if (_cifR != null) {
			if (_cifR_ok) {
				_cifR_f = Long.parseLong(_cifR);
			}
		}
		// R12 mirrors R11 for cifR: a cif of length 13 needs no representative, any other length
		// needs one, and an absent cif triggers neither rule.
		if (_cifR == null && _cif != null && _cif.length() != 13) {
			_validator.addError(1, "R12", "", 
				_validator.fillParams("cifR(@0@)<> null daca lungime campului cif (@1@) <> 13", new Object[]{_cifR, _cif}));

		}
		_adresaR = _validator.nextAttribute("adresaR", 250, 4, 0);
		_adresaR_ok = _validator._attributeOK;
		_numeIntocmit = _validator.nextAttribute("numeIntocmit", 75, 4, 1);
		_numeIntocmit_ok = _validator._attributeOK;
		_functiaIntocmit = _validator.nextAttribute("functiaIntocmit", 75, 4, 1);
		_functiaIntocmit_ok = _validator._attributeOK;
		// perioada accepts only the value 1, which is the value R17 and R20 test for.
		_perioada = _validator.nextAttributeInInterval(1L, 1L, "perioada", 0, 1, 1);
		_perioada_f = _validator._integerValue;
		_perioada_ok = _validator._attributeOK;
		_art1 = _validator.nextAttributeInInterval(0L, 1L, "art1", 0, 1, 1);
		_art1_f = _validator._integerValue;
		_art1_ok = _validator._attributeOK;
		_luni1 = _validator.nextAttributeInInterval(2L, 12L, "luni1", 0, 1, 0);
		_luni1_f = _validator._integerValue;
		_luni1_ok = _validator._attributeOK;
		_art11 = _validator.nextAttributeInInterval(0L, 1L, "art11", 0, 1, 1);
		_art11_f = _validator._integerValue;
		_art11_ok = _validator._attributeOK;
		_luni11 = _validator.nextAttributeInInterval(2L, 12L, "luni11", 0, 1, 0);
		_luni11_f = _validator._integerValue;
		_luni11_ok = _validator._attributeOK;
		_art4 = _validator.nextAttributeInInterval(0L, 1L, "art4", 0, 1, 1);
		_art4_f = _validator._integerValue;
		_art4_ok = _validator._attributeOK;
		_art5 = _validator.nextAttributeInInterval(0L, 1L, "art5", 0, 1, 1);
		_art5_f = _validator._integerValue;
		_art5_ok = _validator._attributeOK;
		_luni5 = _validator.nextAttributeInInterval(2L, 12L, "luni5", 0, 1, 0);
		_luni5_f = _validator._integerValue;
		_luni5_ok = _validator._attributeOK;
		endValidation(codTag);
	}

	/**
	 * agregarile la nivel de tag D5
	 */
	public void aggregation(int codTag) {
		// R16: when any of art1, art11 or art5 is 1, totalPlata_A must equal the number of Rata
		// elements counted. For example, art1=1 with two Rata needs totalPlata_A=2, and
		// totalPlata_A=1 records the error.
		if (!((_art1_f + _art11_f + _art5_f <= 0) || (_totalPlata_A_f == cnt_Rata))) {
			_validator.addError(1, "R16", "", 
				_validator.fillParams("daca art1(@0@)+art11(@1@)+art5(@2@)>0 atunci totalPlataA(@3@)= count (Rata) (@4@)", new Object[]{_art1, _art11, _art5, _totalPlata_A, Long.toString(cnt_Rata)}));

		}
		// Second R16 case: with art1, art11 and art5 all 0, totalPlata_A must be 0.
		if (!((_art1_f + _art11_f + _art5_f != 0) || (_totalPlata_A_f == 0))) {
			_validator.addError(1, "R16", "", 
				_validator.fillParams("daca art1(@0@)+art11(@1@)+art5(@2@)=0 atunci totalPlataA(@3@)= 0", new Object[]{_art1, _art11, _art5, _totalPlata_A}));

		}
		// R17: each flag is 0 or 1, so the sum ranges from 0 to 4; a sum of 0, 3 or 4 records the
		// error.
		if (!((_art1_f + _art11_f + _art4_f + _art5_f == 1) || (_art1_f + _art11_f + _art4_f + _art5_f == 2))) {
			_validator.addError(1, "R17", "", 
				_validator.fillParams("daca art1(@0@)+art11(@1@)+art4(@2@)+art5(@3@)=(1,2)", new Object[]{_art1, _art11, _art4, _art5}));

		}
		// Because && binds tighter than ||, the error fires only when perioada is 1, art1+art11 is
		// 1 or 2, and art4+art5 is not 0; for example, art1=1 with art4=1 fails.
		if (!(_perioada_f != 1 || _art1_f + _art11_f != 1 && _art1_f + _art11_f != 2 || _art4_f + _art5_f == 0)) {
			_validator.addError(1, "R17", "", 
				_validator.fillParams("daca perioada(@4@)=1 si art1(@0@)+art11(@1@)=(1,2)  atunci art4(@2@)+art5(@3@)=0", new Object[]{_art1, _art11, _art4, _art5, _perioada}));

		}
		// R18, R20 and R23 test the raw month-count text for null, so an omitted attribute is
		// caught whenever its article flag is 1.
		if (!(_art1_f != 1 || _luni1 != null)) {
			_validator.addError(1, "R18", "", 
				_validator.fillParams("art1(@0@)=1  atunci luni1(@1@)  <> null ", new Object[]{_art1, _luni1}));

		}
		if (!(_art11_f != 1 || _luni11 != null)) {
			_validator.addError(1, "R20", "", 
				_validator.fillParams("art11(@0@)=1  atunci luni11(@1@)  <> null ", new Object[]{_art11, _luni11}));

		}
		// When both art1 and art11 are set under perioada 1, the two month counts must match as
		// numbers.
		if (!(_perioada_f != 1 || _art1_f + _art11_f != 2 || _luni11_f == _luni1_f)) {
			_validator.addError(1, "R20", "", 
				_validator.fillParams("daca perioada(@2@)=1 si  art1(@0@)+ art11(@1@) =2 atunci luni11 (@3@)= luni1(@4@)", new Object[]{_art1, _art11, _perioada, _luni11, _luni1}));

		}
		if (!(_art5_f != 1 || _luni5 != null)) {
			_validator.addError(1, "R23", "", 
				_validator.fillParams("art5(@0@)=1  atunci luni5(@1@)  <> null ", new Object[]{_art5, _luni5}));

		}
		// R27 is recorded when exactly one Rata was counted; since each procent is at most 99, a
		// single Rata could never reach the total of 100 that R29 requires.
		if (!(cnt_Rata != 1)) {
			_validator.addError(1, "R27", "", 
				_validator.fillParams("count (Rata)(@0@)  <> 1 ", new Object[]{Long.toString(cnt_Rata)}));

		}
		// R29: when any Rata is present, their procent values must add up to exactly 100, for
		// example 60+40; with no Rata the check is skipped.
		if (!(cnt_Rata == 0 || agg_procent == 100)) {
			_validator.addError(1, "R29", "", 
				_validator.fillParams("suma procent(@0@)  =100 ", new Object[]{Long.toString(agg_procent)}));

		}
	}

	/**
	 * initializarea unitara a D5
	 */
	public void initialization() {
		// Resets every field so the object can be reused for the next D5 element: text fields
		// become null, numeric values 0 and flags false.
		_luna = null;
		_luna_f = 0;
		_luna_ok = false;
		_an = null;
		_an_f = 0;
		_an_ok = false;
		_totalPlata_A = null;
		_totalPlata_A_f = 0;
		_totalPlata_A_ok = false;
		_den = null;
		_den_ok = false;
		_cif = null;
		_cif_f = 0;
		_cif_ok = false;
		_adresa = null;
		_adresa_ok = false;
		_telefon = null;
		_telefon_ok = false;
		_fax = null;
		_fax_ok = false;
		_mail = null;
		_mail_ok = false;
		_denR = null;
		_denR_ok = false;
		_cifR = null;
		_cifR_f = 0;
		_cifR_ok = false;
		_adresaR = null;
		_adresaR_ok = false;
		_numeIntocmit = null;
		_numeIntocmit_ok = false;
		_functiaIntocmit = null;
		_functiaIntocmit_ok = false;
		_perioada = null;
		_perioada_f = 0;
		_perioada_ok = false;
		_art1 = null;
		_art1_f = 0;
		_art1_ok = false;
		_luni1 = null;
		_luni1_f = 0;
		_luni1_ok = false;
		_art11 = null;
		_art11_f = 0;
		_art11_ok = false;
		_luni11 = null;
		_luni11_f = 0;
		_luni11_ok = false;
		_art4 = null;
		_art4_f = 0;
		_art4_ok = false;
		_art5 = null;
		_art5_f = 0;
		_art5_ok = false;
		_luni5 = null;
		_luni5_f = 0;
		_luni5_ok = false;
		
		
		// The duplicate-check set is emptied rather than replaced, so the same instance that Pui
		// objects read through their parent is kept.
		if (_agg_cifPui != null) {
			_agg_cifPui.clear();
		}
		// cifPuiS starts as empty text because Pui appends to it with string concatenation.
		cifPuiS = "";
		nr_pui = 0;
		cifPui = null;
		cnt_Rata = 0;
		agg_procent = 0;
		// The document lists are created on the first call and cleared on later ones; until this
		// runs they are null, and Pui or Rata aggregation cannot add to them.
		if (date_docPui == null) {
			date_docPui = new ArrayList<String>();
		} else {
			date_docPui.clear();
		}
		
		if (date_docRata == null) {
			date_docRata = new ArrayList<String>();
		} else {
			date_docRata.clear();
		}
	}
	
	/**
	 * Each field is kept as its raw text, its numeric value (_f) where it is numeric, and whether
	 * it passed validation (_ok); DbAccessImpl sends the text forms to the database.
	 */
	String _luna;
	long _luna_f;
	boolean _luna_ok;
	
	String _an;
	long _an_f;
	boolean _an_ok;
	
	String _totalPlata_A;
	long _totalPlata_A_f;
	boolean _totalPlata_A_ok;
	
	String _den;
	boolean _den_ok;
	
	String _cif;
	long _cif_f;
	boolean _cif_ok;
	
	String _adresa;
	boolean _adresa_ok;
	
	String _telefon;
	boolean _telefon_ok;
	
	String _fax;
	boolean _fax_ok;
	
	String _mail;
	boolean _mail_ok;
	
	String _denR;
	boolean _denR_ok;
	
	String _cifR;
	long _cifR_f;
	boolean _cifR_ok;
	
	String _adresaR;
	boolean _adresaR_ok;
	
	String _numeIntocmit;
	boolean _numeIntocmit_ok;
	
	String _functiaIntocmit;
	boolean _functiaIntocmit_ok;
	
	String _perioada;
	long _perioada_f;
	boolean _perioada_ok;
	
	String _art1;
	long _art1_f;
	boolean _art1_ok;
	
	String _luni1;
	long _luni1_f;
	boolean _luni1_ok;
	
	String _art11;
	long _art11_f;
	boolean _art11_ok;
	
	String _luni11;
	long _luni11_f;
	boolean _luni11_ok;
	
	String _art4;
	long _art4_f;
	boolean _art4_ok;
	
	String _art5;
	long _art5_f;
	boolean _art5_ok;
	
	String _luni5;
	long _luni5_f;
	boolean _luni5_ok;
	
	/**
	 * Pui cif values already seen within this D5, which Pui uses to report duplicates under R25.
	 */
	TreeSet<String> _agg_cifPui = new TreeSet<String>();
	/**
	 * Accepted Pui cif values, each followed by an underscore, for example "11_22_" after two Pui.
	 */
	String cifPuiS;
	/**
	 * Counts every Pui checked, including duplicates and absent cif values.
	 */
	long nr_pui;
	/**
	 * Number of Rata elements and the sum of their procent values, both accumulated by
	 * Rata.aggregation.
	 */
	long cnt_Rata;
	long agg_procent;
	/**
	 * Last Pui cif read; each Pui overwrites it.
	 */
	String cifPui;
	/**
	 * Pui cif values and Rata "index_procent" strings, appended during child aggregation.
	 */
	List<String> date_docPui;
	List<String> date_docRata;
}
