/*
 * Validates one Pui element under a D5 by checking its cif against the D5 cif and against earlier
 * Pui entries, then records it in the parent's totals. The parent must be a D5 whose
 * initialization has already run.
 */
package galvolia.v0;

public class Pui extends DataObjectRoot {

	public static final int TAG_COUNT = 1;
	public static final int ID_INT_PUI = 0;

	/**
	 * constructor
	 */
	public Pui(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, TAG_COUNT);
	}

	/**
	 * validarea unui obiect de clasa tag
	 */
	public void checkTag(int codTag) {
		startValidation(codTag);
		D5 d5 = (D5)_parent;
		_cifPui = _validator.nextAttributeAsCui("cifPui", 1);
		_cifPui_ok = _validator._attributeOK;
		if (_cifPui_ok) { 
			if (_cifPui != null) {
				_cifPui_f = Long.parseLong(_cifPui);
			}
		}
		// R25: the Pui cif must differ from the D5 cif, and both are compared as numbers.
		if (!(_cifPui_f != d5._cif_f)) {
			_validator.addError(1, "R25", " ERR -   cifPui", 
				_validator.fillParams("cif din <pui>  (@0@) <> cif din <D5> (@1@) ", new Object[]{_cifPui, d5._cif}));

		}
		if (_cifPui != null) {
			// A repeated cif is reported and not added again, so cifPuiS lists each value once.
			if (d5._agg_cifPui.contains(_cifPui)) {
				_validator.addError(1, "R25", " ERR -   cifPui neunic", 
					_validator.fillParams("cif din <pui>  (@0@) nu este unic ", new Object[]{_cifPui}));

			} else {
				d5._agg_cifPui.add(_cifPui);
				d5.cifPuiS = d5.cifPuiS + _cifPui + "_";
			}
		}
		d5.cifPui = _cifPui;
		d5.nr_pui = d5.nr_pui + 1;
		endValidation(codTag);
	}

	/**
	 * agregarile la nivel de tag Pui
	 */
	public void aggregation(int codTag) {
		D5 d5 = (D5)_parent;
		// The cif is added even when absent, so null entries can appear in the list.
		d5.date_docPui.add(_cifPui);
	}

	/**
	 * initializarea unitara a Pui
	 */
	public void initialization() {
		_cifPui = null;
		_cifPui_f = 0;
		_cifPui_ok = false;
	}
	
	String _cifPui;
	long _cifPui_f;
	boolean _cifPui_ok;
}
