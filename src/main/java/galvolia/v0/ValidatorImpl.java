/*
 * Validates a declaration document made of one D5 root with repeated Pui and Rata children,
 * reporting elements through start and end tag callbacks. The constructor registers the tag set
 * and precedence table with the base validator. initializareDocument must run before the tag
 * callbacks because it builds the element objects they fill. For each tag, the start callback
 * initializes and checks an element and may insert it into the database, and the end callback
 * aggregates it. finalizareDocument copies D5 values into an Info object only when no database
 * object was created.
 */
package galvolia.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;


public class ValidatorImpl extends DECValidatorRoot {

    static final String DEC_NAMESPACE = "mfp:anaf:dgti:d5:declaratie:v2";
    static final int ID_D5 = 0;
    static final int ID_PUI = 1;
    static final int ID_RATA = 2;
    /**
     * Caps Rata occurrences in the tag table and sets how many Rata slots are preallocated.
     */
    static final int MAX_OCC_RATA = 12;
    private static DECTag[] _taguri = {
        new DECTag("D5", ID_D5, 1, 1, true),
        new DECTag("Pui", ID_PUI, 0, -1, false),
        new DECTag("Rata", ID_RATA, 0, MAX_OCC_RATA, false)
    };
    /**
     * Built from the inherited start/end helpers and passed, together with the tag table, to init
     * in the constructor.
     */
    private static long[] _tabelPrecedenta = {
        start(ID_D5),
        startStart(ID_PUI, ID_D5),
        startEnd(ID_PUI, ID_PUI),
        startStart(ID_RATA, ID_D5),
        startEnd(ID_RATA, ID_PUI),
        startEnd(ID_RATA, ID_RATA),
        endStart(ID_D5, ID_D5),
        endEnd(ID_D5, ID_PUI),
        endEnd(ID_D5, ID_RATA),
        endStart(ID_PUI, ID_PUI),
        endStart(ID_RATA, ID_RATA)
    };
    /**
     * Assigned only by getDbAccess, so the insert calls and endDeclaratie depend on that method
     * having run first.
     */
    private DbAccessImpl _dbObj = null;
    D5 _D5 = null;
    Pui _Pui = null;
    Rata[] _Rata = null;
    int _cntPui;
    int _cntRata;
    boolean _existsRata;

    public ValidatorImpl() {
        super();
        super.init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
        
    }

    @Override
    public void initializareDocument() {
        // On the first document the objects are created, with D5 as parent of the single shared
        // Pui and of every Rata slot. Later documents reuse them through setParams instead of
        // allocating again.
        if (_D5 == null) {
            _D5 = new D5(this, null);
            _Pui = new Pui(this, _D5);
            _Rata = new Rata[MAX_OCC_RATA];
            for (int ii = 0; ii < MAX_OCC_RATA; ii++) {
                _Rata[ii] = new Rata(this, _D5);
            }
        } else {
            _D5.setParams();
            _Pui.setParams();
            for (int ii = 0; ii < MAX_OCC_RATA; ii++) {
                _Rata[ii].setParams();
            }
        }
    }

    @Override
    public void finalizareDocument(Info inf) {
        // A created database object means the run saves to the database, so the Info summary is
        // left empty.
        if (_dbObj != null) {
            return;
        }
        inf._tipPerioada = "L"; /* L:luna */

        inf._luna = adjustString(_D5._luna);
        // The period is filled from the month field as well.
        inf._perioada = adjustString(_D5._luna);
        inf._an = adjustString(_D5._an);

        // When value extraction is active, only the period fields above are filled and the rest is
        // skipped.
        if (_extractValuesFlag != 0) {
            return;
        }

        inf._sumaControl = adjustString(_D5._totalPlata_A);

        inf._denumire = adjustString(_D5._den);
        inf._cif = adjustString(_D5._cif);

        inf._telefon = adjustString(_D5._telefon);
        inf._fax = adjustString(_D5._fax);
        inf._mail = adjustString(_D5._mail);

        inf.setValue("adresa", adjustString(_D5._adresa));
        inf.setValue("art1", adjustString(_D5._art1));
        inf.setValue("luni1",adjustString(_D5._luni1));
        inf.setValue("art11",adjustString(_D5._art11));
        inf.setValue("luni11",adjustString(_D5._luni11));
        inf.setValue("art4",adjustString(_D5._art4));
        inf.setValue("art5",adjustString(_D5._art5));
        inf.setValue("luni5",adjustString(_D5._luni5));
        inf.setValue("perioada", _D5._perioada);
        inf.setValue("denR",_D5._denR);
        inf.setValue("cifR",_D5._cifR);
        inf.setValue("adresaR",_D5._adresaR);
        
        inf.setValue("cifPui",_D5.cifPuiS);
        
        inf.setValue("colectie_docPui",_D5.date_docPui);
        inf.setValue("colectie_docRata",_D5.date_docRata);
        }

    @Override
    protected DECDbAccessRoot getDbAccess() {
        // Definire obiect de salvare baza de date
        _dbObj = new DbAccessImpl();
        return _dbObj;
    }

    @Override
    public int validareStartTag(int tagId) {
        switch (tagId) {
            case ID_D5:
                // Resets the per-document counters, because the same validator is reused across
                // documents.
                _existsRata = false;
                _cntPui=0;
                _cntRata=0;
                _D5.initialization();
                try {
                    _D5.checkTag(D5.ID_INT_DECLARATIAD5);
                } catch (ParseException ex) {
                    Logger.getLogger(ValidatorImpl.class.getName()).log(Level.SEVERE, null, ex);
                }

                // Moves extraction from state 1 to 2 once the root element is reached.
                if (_extractValuesFlag == 1) {
                    _extractValuesFlag = 2;
                }

                if (_writeDB) {

                    //   salvare identificare document in baza de date
                    _dbObj.insertD5(_D5);
                    
                    
                }
                break;

            case ID_PUI:
                // All Pui elements share one object, which is re-initialized for each occurrence.
                _Pui.initialization();                    
                _Pui.checkTag(Pui.ID_INT_PUI);
                
                if (_writeDB) {
                    //   salvare identificare document in baza de date
                    _dbObj.insertPui(_Pui);
                }

                break;

            case ID_RATA:
                _existsRata = true;
                // _cntRata is advanced only at the end tag, so the start and end of one Rata hit
                // the same slot: the first Rata uses slot 0 and the second uses slot 1.
                _Rata[_cntRata].initialization();
                _Rata[_cntRata].checkTag(Rata.ID_INT_RATA);
                if (_writeDB) {
                    //   salvare identificare document in baza de date
                    _dbObj.insertRata(_Rata[_cntRata]);
                }

                break;      
        }
        return 0;
    }

    @Override
    public int validareEndTag(int tagId) {
        switch (tagId) {
            case ID_D5:
                _D5.aggregation(D5.ID_INT_DECLARATIAD5);
                 
                if (_writeDB) {
                  
                        try {
                            // trimitere pe email a cererii generate in format pdf

                            SendMail sendmail = new SendMail();
                            // The attached PDF is looked up by the declaration id in _info, and
                            // the recipient comes from the database object.
                            sendmail.sendAttach(        /*expeditor*/    "noreply@portal.example",                                                               /*destinatar*/   _dbObj.adresa_mail, "Cerere de acordare a esalonarii de plata conf. OuG 181/2020", "Cerere de acordare a esalonarii de plata conf. OuG 181/2020", "/D112/SURSAAIX/"+Long.toString(_info._decId)+".pdf", Long.toString(_info._decId)+".pdf");
                                                        
                        } catch (Throwable ex) {
                            // Long messages are cut, so a 600-character exception text is stored
                            // as "eroare mail:" followed by its first 450 characters.
                            addError(1, "eroare transmitere email", "", ex.toString().length()  > 450 ? "eroare mail:" + ex.toString().substring(0, 450) : ex.toString(),3 );
                        }     
                    
                }                
                break;

            case ID_PUI:
                _Pui.aggregation(Pui.ID_INT_PUI);
                // Counts Pui elements after aggregation, since the shared object holds only the
                // current one.
                _cntPui++;
                break;

            case ID_RATA:
                _Rata[_cntRata].aggregation(Rata.ID_INT_RATA);
                
                _cntRata++;
                break;            
                  
        }
        return 0;
    }

    @Override
    protected void endDeclaratie(int noErrors) {
        // Passes the error count on to the database object to close the declaration.
        _dbObj.endDeclaratie(noErrors);
    }
}
