/*
 * Parses vCard text with ez-vcard and flattens the first card into labeled InfoItems that are
 * appended to the caller's list. After a Type item and a Version item, each property is matched on
 * its exact class and mapped to a Name, Url, Address, Company, Title, Telephone, Mobile, Fax or
 * Email item, in the card's own property order. Properties of any other class are skipped. When
 * the text yields no card, only the Type item is added.
 */
package com.belrivik.ecscanner.f;

import android.text.TextUtils;

import com.belrivik.ecscanner.model.InfoItem;
import com.belrivik.ecscanner.util.ResourceUtils;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Organization;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;
import ezvcard.property.VCardProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VCardResultParser extends ResultParser {
    private static final String TAG = VCardResultParser.class.getSimpleName();

    VCardResultParser() {
    }

    @Override
    public void parse(String str, List<InfoItem> infoList) {
        // first() gives null when the text holds no card, and the check below handles that case.
        VCard vCard = Ezvcard.parse(str).first();
        if (vCard != null) {
            infoList.add(new InfoItem("Type", "VCARD"));
            VCardVersion versionNow = vCard.getVersion();
            infoList.add(new InfoItem("Version", versionNow.getVersion()));
            Collection<VCardProperty> vCardProperties = vCard.getProperties();
            // Comparing with getClass().equals matches each class exactly, so a subclass of one of
            // these property types falls through every branch.
            for (VCardProperty vCardProperty : vCardProperties) {
                if (vCardProperty.getClass().equals(StructuredName.class)) {
                    StructuredName structuredName = (StructuredName) vCardProperty;
                    String familyname = ResourceUtils.nullToEmpty(structuredName.getFamily());
                    String givenname = ResourceUtils.nullToEmpty(structuredName.getGiven());
                    // The given name comes before the family name, and trim removes the gap when
                    // one of them is empty, e.g. given Ann with no family name gives Ann rather
                    // than "Ann ".
                    infoList.add(new InfoItem("Name", String.format("%s %s", givenname, familyname).trim()));
                } else if (vCardProperty.getClass().equals(Url.class)) {
                    infoList.add(new InfoItem("Url", ((Url) vCardProperty).getValue()));
                } else if (vCardProperty.getClass().equals(Address.class)) {
                    Address address = (Address) vCardProperty;
                    String streetAddress = address.getStreetAddress();
                    String locality = address.getLocality();
                    String region = ResourceUtils.nullToEmpty(address.getRegion());
                    String postalCode = ResourceUtils.nullToEmpty(address.getPostalCode());
                    String country = address.getCountry();
                    // Non-empty parts are kept in the order street, locality, region, postal code,
                    // country and joined one per line, so missing parts leave no blank lines.
                    List<String> list = new ArrayList<>();
                    if (!TextUtils.isEmpty(streetAddress)) {
                        list.add(streetAddress);
                    }
                    if (!TextUtils.isEmpty(locality)) {
                        list.add(locality);
                    }
                    if (!TextUtils.isEmpty(region)) {
                        list.add(region);
                    }
                    if (!TextUtils.isEmpty(postalCode)) {
                        list.add(postalCode);
                    }
                    if (!TextUtils.isEmpty(country)) {
                        list.add(country);
                    }
                    infoList.add(new InfoItem("Address", TextUtils.join("\n", list)));
                } else if (vCardProperty.getClass().equals(Organization.class)) {
                    infoList.add(new InfoItem("Company", ((Organization) vCardProperty).getValues().get(0)));
                } else if (vCardProperty.getClass().equals(Title.class)) {
                    infoList.add(new InfoItem("Title", ((Title) vCardProperty).getValue()));
                } else if (vCardProperty.getClass().equals(Telephone.class)) {
                    Telephone telephone = (Telephone) vCardProperty;
                    String phoneString = telephone.getText();
                    // All TYPE values are joined with colons and lowercased, e.g. WORK and FAX
                    // give work:fax, which reaches the fax branch. Cell is tested first, so
                    // CELL,FAX is listed as Mobile. A number whose types name neither cell nor fax
                    // adds no item.
                    String phoneType = TextUtils.join(":", telephone.getParameters("Type")).toLowerCase();
                    if (TextUtils.isEmpty(phoneType)) {
                        infoList.add(new InfoItem("Telephone", phoneString));
                    } else if (phoneType.contains("cell")) {
                        infoList.add(new InfoItem("Mobile", phoneString));
                    } else if (phoneType.contains("fax")) {
                        infoList.add(new InfoItem("Fax", phoneString));
                    }
                } else if (vCardProperty.getClass().equals(Email.class)) {
                    infoList.add(new InfoItem("Email", ((Email) vCardProperty).getValue()));
                }
            }
            // Returning here skips the fallback Type item below, so a parsed card gets exactly one
            // Type item.
            return;
        }
        infoList.add(new InfoItem("Type", "VCARD"));
    }
}
