/*
 * Maps each known property ident to the no-argument constructor of its class and builds properties
 * from text. create looks up the ident, sets the first value and validates it. An unknown ident
 * becomes a PropertyGeneric, whose only check is that the ident is made of upper-case letters.
 * createGeneric and createWithError rebuild a property from the joined value string that
 * getValueString gives and keep every value as text.
 */
package net.calvavio.sgf.property;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValue;

/**
 * The factory behind PropertyFactory.getInstance(). Each value text it takes is plain
 * (unescaped); further values of a property are added with Property.addText.
 */
final class DefaultPropertyFactory implements PropertyFactory {
    /**
     * Created once when the class loads, so the map is filled in the constructor and only read
     * after that.
     */
    private static final DefaultPropertyFactory instance = new DefaultPropertyFactory();

    /**
     * Keys are the exact idents, so the lookup is case-sensitive.
     */
    private final Map<String, Supplier<Property<?>>> constructors = new HashMap<>();

    private DefaultPropertyFactory() {
        constructors.put("AB", PropertyAB::new);
        constructors.put("AE", PropertyAE::new);
        constructors.put("AN", PropertyAN::new);
        constructors.put("AW", PropertyAW::new);
        constructors.put("B", PropertyB::new);
        constructors.put("BR", PropertyBR::new);
        constructors.put("BT", PropertyBT::new);
        constructors.put("C", PropertyC::new);
        constructors.put("CA", PropertyCA::new);
        constructors.put("CP", PropertyCP::new);
        constructors.put("CR", PropertyCR::new);
        constructors.put("DD", PropertyDD::new);
        constructors.put("DT", PropertyDT::new);
        constructors.put("EV", PropertyEV::new);
        constructors.put("FF", PropertyFF::new);
        constructors.put("GC", PropertyGC::new);
        constructors.put("GM", PropertyGM::new);
        constructors.put("GN", PropertyGN::new);
        constructors.put("HA", PropertyHA::new);
        constructors.put("KM", PropertyKM::new);
        constructors.put("KO", PropertyKO::new);
        constructors.put("MA", PropertyMA::new);
        constructors.put("ON", PropertyON::new);
        constructors.put("OT", PropertyOT::new);
        constructors.put("PB", PropertyPB::new);
        constructors.put("PC", PropertyPC::new);
        constructors.put("PW", PropertyPW::new);
        constructors.put("RE", PropertyRE::new);
        constructors.put("RO", PropertyRO::new);
        constructors.put("RU", PropertyRU::new);
        constructors.put("SL", PropertySL::new);
        constructors.put("SO", PropertySO::new);
        constructors.put("SQ", PropertySQ::new);
        constructors.put("ST", PropertyST::new);
        constructors.put("SZ", PropertySZ::new);
        constructors.put("TB", PropertyTB::new);
        constructors.put("TE", PropertyTE::new);
        constructors.put("TM", PropertyTM::new);
        constructors.put("TR", PropertyTR::new);
        constructors.put("TW", PropertyTW::new);
        constructors.put("UC", PropertyUC::new);
        constructors.put("US", PropertyUS::new);
        constructors.put("V", PropertyV::new);
        constructors.put("VW", PropertyVW::new);
        constructors.put("W", PropertyW::new);
        constructors.put("WL", PropertyWL::new);
        constructors.put("WR", PropertyWR::new);
        constructors.put("WT", PropertyWT::new);
    }

    static DefaultPropertyFactory getInstance() {
        return instance;
    }

    /**
     * Parses data as the first value and checks the property's rules, e.g. "SZ" with "60" is
     * refused. An ident with no class gives a PropertyGeneric.
     */
    @Override
    public Property<? extends PropValue> create(final String propIdent, final String data)
            throws IllegalPropertyException {
        // Null data becomes "", so parseValue never gets null text.
        final Supplier<Property<?>> constructor = constructors.get(propIdent);
        if (constructor == null) {
            final PropertyGeneric generic = new PropertyGeneric(toIdent(propIdent));
            generic.setText(data == null ? "" : data);
            return generic;
        }
        // Each call builds a new instance, so no property is shared between callers.
        final Property<?> property = constructor.get();
        // setText can throw IllegalPropValueException from parseValue, for example a number out of
        // range; create may throw it because it is an IllegalPropertyException.
        property.setText(data == null ? "" : data);
        property.validate();
        return property;
    }

    /**
     * Turns PropIdent's unchecked IllegalArgumentException into the checked exception that create
     * declares and keeps its message.
     */
    private static PropIdent toIdent(final String propIdent) throws IllegalPropertyException {
        try {
            return PropIdent.of(propIdent);
        } catch (final IllegalArgumentException e) {
            throw new IllegalPropertyException(e.getMessage());
        }
    }

    /**
     * values holds the plain values joined by "][", as Property.getValueString gives them; each
     * becomes one value.
     */
    @Override
    public PropertyGeneric createGeneric(final String propIdent, final String values) {
        // Unlike create, an illegal ident here throws PropIdent's IllegalArgumentException
        // unchecked.
        final PropertyGeneric generic = new PropertyGeneric(PropIdent.of(propIdent));
        try {
            // Limit -1 keeps trailing empty strings, so "aa][" gives the values "aa" and "", and
            // null or "" gives one empty value. The value set drops repeats, so "aa][aa" leaves
            // one value.
            for (final String value : (values == null ? "" : values).split("\\]\\[", -1)) {
                generic.addText(value);
            }
        } catch (final IllegalPropValueException e) {
            // text values refuse only null, which split never gives
            throw new IllegalStateException(e);
        }
        return generic;
    }

    /**
     * Keeps the refused values as a PropertyGeneric; reporting the error is left to the caller,
     * which holds the exception handler.
     */
    @Override
    public PropertyGeneric createWithError(final String propIdent, final String values,
            final IllegalPropertyException e) {
        // The exception is not used here, so the result equals that of createGeneric.
        return createGeneric(propIdent, values);
    }
}
