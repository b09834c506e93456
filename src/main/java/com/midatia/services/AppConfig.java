/*
 * Keeps the application's fixed settings as public static fields on one class that has no methods.
 * There are two keys, a store link and a share link, the base URL for service calls, and an on/off
 * flag. For each of English, Spanish and French there is a link to a hosted terms page, a link to
 * a hosted privacy page, and an inline HTML copy of each of those two documents. Because every
 * field is static and none is final, all code in the process shares one copy of each value, and
 * any class can reassign a field at run time so that later reads see the new value. The initial
 * values are set once, when the class is first initialised, so no call has to come before a read.
 */
package com.midatia.services;

/**
 * The class declares no constructor, so Java supplies a public no-argument one, but an instance
 * holds nothing of its own because every field is static and is reached through the class name. No
 * field is volatile and no lock guards the fields. A value assigned on one thread is therefore
 * only guaranteed visible on another thread when the two threads synchronise by some other means,
 * as the Java memory model requires.
 */
public class AppConfig {
    /**
     * This key and testKey follow the same layout and differ in the segment after the first
     * underscore. Both exist at once and nothing in this class chooses between them, so whichever
     * reader sends a key decides which one applies. Being static and not final, either can be
     * replaced at run time without touching the other.
     */
    public static String liveKey = "pk_live_YOUR_PUBLISHABLE_KEY";
    /**
     * This is a separate variable from liveKey, so assigning one never changes the other. A reader
     * that selects this field gets whatever was last written here, whatever state liveKey is in.
     */
    public static String testKey = "pk_test_YOUR_PUBLISHABLE_KEY";
    /**
     * The id query parameter repeats this file's package name, com.midatia.services. Store listing
     * links are keyed by application id, so this link reaches the right listing only while the
     * published application id is that same string. If the id changes, update the parameter as
     * well.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.midatia.services";
    /**
     * Unlike playStoreUrl, this link carries no application id in its query, so it stays correct
     * if the id changes. It has no query part yet, so a reader that needs parameters must append
     * them itself. Use ? before the first parameter and & before each later one: for example,
     * adding a=1 and b=2 gives the value followed by ?a=1&b=2.
     */
    public static String shareUrl = "https://links.example/r/app";
    /**
     * ServiceClient posts each operation to this base URL plus the operation name. The default
     * points at this machine; tests and the start set it to the backend replacement's port.
     */
    public static String serviceUrl = "http://127.0.0.1:8080/";
    /**
     * This is a boxed Boolean, not a primitive boolean, so it can be assigned null even though it
     * starts as true. A test such as if (AppConfig.enabled) unboxes the value and throws
     * NullPointerException once the field is null. Boolean.TRUE.equals(AppConfig.enabled) reads
     * null as false instead. For example, after enabled = null, the first form throws while the
     * second yields false.
     */
    public static Boolean enabled = true;
    /**
     * The six hosted document links share one pattern: a document name for terms of use or the
     * privacy policy, then a hyphen, a two-letter language code and .php. Their field suffixes En,
     * Es and Fr match the suffixes of the inline HTML fields below. Adding a language therefore
     * means two new URL fields and two new HTML fields with the same suffix, so that all four line
     * up.
     */
    public static String termsUrlEn = "https://www.appdocs.example/app/docs/termsofuse-en.php";
    /**
     * Pairs with privacyHtmlEn. The hosted page and the inline copy are separate texts, so an edit
     * to one does not reach the other, and the two can differ until both are changed.
     */
    public static String privacyUrlEn = "https://www.appdocs.example/app/docs/privacypolicy-en.php";
    /**
     * The language code in the path is es, the same letters as the field suffix. termsHtmlEs,
     * further down, is the inline counterpart of this page.
     */
    public static String termsUrlEs = "https://www.appdocs.example/app/docs/termsofuse-es.php";
    public static String privacyUrlEs = "https://www.appdocs.example/app/docs/privacypolicy-es.php";
    /**
     * The French pair works the same way, and its inline counterparts are termsHtmlFr and
     * privacyHtmlFr at the end of the class.
     */
    public static String termsUrlFr = "https://www.appdocs.example/app/docs/termsofuse-fr.php";
    public static String privacyUrlFr = "https://www.appdocs.example/app/docs/privacypolicy-fr.php";

    /**
     * Every operand of the + chain is a string literal, so the whole right-hand side is a constant
     * expression that is joined before the program runs, not on each read. One string constant in
     * a Java class file is limited to 65535 bytes in modified UTF-8, so this field and the longer
     * ones below cannot grow past that and still compile. ASCII characters count one byte each,
     * and the © sign counts two. Straight double quotes inside the text are written \" so the
     * literal does not end early. The \n at each line end only splits the source.
     */
    public static String termsHtmlEn = "<strong>Read This Terms of Use Agreement Before Accessing Website.</strong><br>\n" +
            "Effective Date: This Terms of Use Agreement was last updated on September 30, 2015.\n" +
            "\n" +
            "\t<p><strong>Coralink Call International</strong> is a service of Coralink\n" +
            "Group (\"Coralink\"). This Terms of Use Agreement sets forth the\n" +
            "standards of use of the Coralink Service. By using the Coralink service you (the\n" +
            "\"Member\") agree to these terms and conditions and consent to the use\n" +
            "and disclosure of your personally identifiable information and other practices\n" +
            "described in our privacy policy statement. If you do not agree to the terms and conditions\n" +
            "of this agreement and the privacy policy statement, you should immediately\n" +
            "cease all usage of the service. We reserve the right, at any time, to modify,\n" +
            "alter, or update the terms and conditions of this agreement without prior\n" +
            "notice. Modifications shall become effective immediately upon being posted on the\n" +
            "coralink.example website. Your continued use of the Service after amendments\n" +
            "are posted constitutes an acknowledgment and acceptance of the Agreement and\n" +
            "its modifications. Except as provided in this paragraph, this Agreement may not\n" +
            "be amended.</p>\n" +
            "\n" +
            "<p><strong>1. Description of Service</strong></p>\n" +
            "\n" +
            "<p><strong>Coralink Call International</strong> is a service of Coralink\n" +
            "Group (the \"Service\"), accessible via the phone, mobile phone, web\n" +
            "browser, text messaging, email, links created by 3rd parties, and any 3rd party\n" +
            "applications which incorporate the Coralink Service via Application Programming\n" +
            "Interfaces (APIs). Member must provide (1) all equipment necessary, (2) provide\n" +
            "for Member's connection to equipment, and (3) pay any fees related with such\n" +
            "connection to use the service from all methods of access described above.</p>\n" +
            "\n" +
            "<p><strong>2. Disclaimer of Warranties.</strong></p>\n" +
            "\n" +
            "<p>The site is provided by Coralink Group on an \"as is\" and on an \"as\n" +
            "available\" basis. To the fullest extent permitted by applicable law, Coralink\n" +
            "Group makes no representations or warranties of any kind, express or implied,\n" +
            "regarding the use or the results of this web site in terms of its correctness,\n" +
            "accuracy, reliability, or otherwise. Coralink Group shall have no liability for\n" +
            "any interruptions in the use of this Website. Coralink Group disclaims all\n" +
            "warranties with regard to the information provided, including the implied\n" +
            "warranties of merchantability and fitness for a particular purpose, and\n" +
            "non-infringement. Some jurisdictions do not allow the exclusion of implied warranties;\n" +
            "therefore the above-referenced exclusion is inapplicable.</p>\n" +
            "\n" +
            "<p><strong>3. Limitation of Liability</strong></p>\n" +
            "\n" +
            "<p>Coralink Group shall not be liable for any damages whatsoever,\n" +
            "and in particular Coralink Group shall not be liable for any special, indirect,\n" +
            "consequential, or incidental damages, or damages for lost profits, loss of\n" +
            "revenue, or loss of use, arising out of related to this web site or the\n" +
            "information contained in it, whether such damages arise in contract,\n" +
            "negligence, tort, under statute, in equity, at law, or otherwise, even if Coralink\n" +
            "Group has been advised of the possibility of such damages. Some jurisdictions\n" +
            "do not allow for the limitation of exclusion of liability for incidental or\n" +
            "consequential damages, therefore some of the above limitations is inapplicable.</strong></p>\n" +
            "\n" +
            "<p><strong>4. Indemnification</strong></p>\n" +
            "\n" +
            "<p>Member agrees to indemnify and hold Coralink Group, its parents, subsidiaries,\n" +
            "affiliates, officers and employees, harmless from any claim or demand,\n" +
            "including reasonable attorneys' fees and costs, made by any third party due to\n" +
            "or arising out of Member's use of the Service, the violation of this Agreement,\n" +
            "or infringement by Member, or other user of the Service using Member's\n" +
            "computer, of any intellectual property or any other right of any person or\n" +
            "entity.</p>\n" +
            "\n" +
            "<p><strong>5. Modifications to Service</strong></p>\n" +
            "\n" +
            "<p>Coralink Group reserves the right to modify the Service with or without notice to the\n" +
            "Member. Coralink Group shall not be liable to Member or any third party should Coralink\n" +
            "Group exercise its right to modify the Service. Member acknowledges and accepts\n" +
            "that Coralink Group does not guarantee continuous, uninterrupted or secure\n" +
            "access to our website and operation of our website may be interfered with or\n" +
            "adversely affected by numerous factors or circumstances outside of our control.</p>\n" +
            "\n" +
            "<p><strong>6. Third-Party Sites</strong></p>\n" +
            "\n" +
            "<p>Our website may include links to other sites on the Internet that are owned and\n" +
            "operated by online merchants and other third parties. You acknowledge that we\n" +
            "are not responsible for the availability of, or the content located on or\n" +
            "through, any third-party site. You should contact the site administrator or\n" +
            "webmaster for those third-party sites if you have any concerns regarding such\n" +
            "links or the content located on such sites. Your use of those third-party sites\n" +
            "is subject to the terms of use and privacy policies of each site, and we are\n" +
            "not responsible therein. We encourage all Members to review said privacy\n" +
            "policies of third-parties' sites.</p>\n" +
            "\n" +
            "<p><strong>7. Disclaimer Regarding Accuracy of Vendor\n" +
            "Information</strong></p>\n" +
            "\n" +
            "<p>Product specifications and other information have either been provided by the Vendors\n" +
            "or collected from publicly available sources. While Coralink Group makes every\n" +
            "effort to ensure that the information on this website is accurate, we can make\n" +
            "no representations or warranties as to the accuracy or reliability of any\n" +
            "information provided on this website.</p>\n" +
            "\n" +
            "<p>Coralink Group makes no warranties or representations whatsoever with regard to any\n" +
            "product provided or offered by any Vendor, and you acknowledge that any\n" +
            "reliance on representations and warranties provided by any Vendor shall be at\n" +
            "your own risk.</p>\n" +
            "\n" +
            "<p><strong>8. Governing Jurisdiction of the Courts of\n" +
            "Massachusetts</strong></p>\n" +
            "\n" +
            "<p>Our website is operated and provided in the State of Massachusetts. As such, we are\n" +
            "subject to the laws of the State Massachusetts, and such laws will govern this\n" +
            "Terms of Use, without giving effect to any choice of law rules. We make no\n" +
            "representation that our website or other services are appropriate, legal or\n" +
            "available for use in other locations. Accordingly, if you choose to access our\n" +
            "site you agree to do so subject to the internal laws of the State\n" +
            "Massachusetts.</p>\n" +
            "\n" +
            "<p><strong>9. Compliance with Laws.</strong></p>\n" +
            "\n" +
            "<p>Member assumes all knowledge of applicable law and is responsible for compliance with\n" +
            "any such laws. Member may not use the Service in any way that violates\n" +
            "applicable state, federal, or international laws, regulations or other\n" +
            "government requirements. Member further agrees not to transmit any material\n" +
            "that encourages conduct that could constitute a criminal offense, give rise to\n" +
            "civil liability or otherwise violate any applicable local, state, national, or\n" +
            "international law or regulation.</p>\n" +
            "\n" +
            "<p><strong>10. Copyright and Trademark Information</strong></p>\n" +
            "\n" +
            "<p>All content included or available on this site, including site design, text,\n" +
            "graphics, interfaces, and the selection and arrangements thereof is © 2015 Coralink\n" +
            "Group, with all rights reserved, or is the property of Coralink Group and/or\n" +
            "third parties protected by intellectual property rights. Any use of materials\n" +
            "on the website, including reproduction for purposes other than those noted\n" +
            "above, modification, distribution, or replication, any form of data extraction\n" +
            "or data mining, or other commercial exploitation of any kind, without prior\n" +
            "written permission of an authorized officer of Coralink Group is strictly\n" +
            "prohibited. Members agree that they will not use any robot, spider, or other\n" +
            "automatic device, or manual process to monitor or copy our web pages or the\n" +
            "content contained therein without prior written permission of an authorized\n" +
            "officer of Coralink Group.</p>\n" +
            "\n" +
            "<p>Coralink Call International is proprietary marks of Coralink. Coralink's trademarks may\n" +
            "not be used in connection with any product or service that is not provided by Coralink,\n" +
            "in any manner that is likely to cause confusion among customers, or in any\n" +
            "manner that disparages or discredits Coralink.</p>\n" +
            "\n" +
            "<p>All other trademarks displayed on this website are the trademarks of their\n" +
            "respective owners, and constitute neither an endorsement nor a recommendation\n" +
            "of those Vendors. In addition, such use of trademarks or links to the web sites\n" +
            "of Vendors is not intended to imply, directly or indirectly, that those Vendors\n" +
            "endorse or have any affiliation with Coralink.</p>\n" +
            "\n" +
            "<p><strong>11. Notification of Claimed Copyright\n" +
            "Infringement</strong></p>\n" +
            "\n" +
            "<p>Pursuant to Section 512(c) of the Copyright Revision Act, as enacted through the Digital\n" +
            "Millennium Copyright Act, Coralink designates the following individual as its\n" +
            "agent for receipt of notifications of claimed copyright infringement.</p>\n" +
            "\n" +
            "<p><strong>By Mail</strong></p>\n" +
            "\n" +
            "\n" +
            "<p><strong>12. Botnets</strong></p>\n" +
            "\n" +
            "<p>Coralink Group retains the right, at our sole discretion, to terminate any accounts\n" +
            "involved with botnets and related activities. If any hostnames are used as\n" +
            "command and control points for botnets, Coralink Group reserves the right to\n" +
            "direct the involved hostnames to a honeypot, loopback address, logging\n" +
            "facility, or any other destination at our discretion.</p>\n" +
            "\n" +
            "<p><strong>13. Other Terms</strong></p>\n" +
            "\n" +
            "<p>If any provision of this Terms of Use Agreement shall be unlawful, void or\n" +
            "unenforceable for any reason, the other provisions (and any partially-enforceable\n" +
            "provision) shall not be affected thereby and shall remain valid and enforceable\n" +
            "to the maximum possible extent. You agree that this Terms of Use Agreement and\n" +
            "any other agreements referenced herein may be assigned by Coralink, in our sole\n" +
            "discretion, to a third party in the event of a merger or acquisition. This\n" +
            "Terms of Use Agreement shall apply in addition to, and shall not be superseded\n" +
            "by, any other written agreement between us in relation to your participation as\n" +
            "a Member.</p>";

    /**
     * Because this text is markup, a literal ampersand is written as the entity &amp;, as in the
     * Privacy Support heading. New text needs the same treatment for &, < and >, or the rendered
     * page shows broken or missing characters. The leading space and the deep indentation inside
     * the literal are dropped by HTML whitespace collapsing. The typographic apostrophes (’) are
     * stored as single non-ASCII characters, so they survive only if the source is compiled as
     * UTF-8.
     */
    public static String privacyHtmlEn = " <p>Coralink is committed to respecting your privacy and to complying with applicable data protection and privacy laws.  This Data Privacy Statement is provided to help you understand how we may collect, use, protect, and otherwise deal with your personal information.</p> \n" +
            "             <p>You acknowledge that by providing your personal information to Coralink, you consent to the processing of your data in accordance with this Data Privacy Statement.  You should read this notice in conjunction with the Terms and Conditions of use for our websites, apps and our products and services.</p> \n" +
            "             <p>This Privacy Statement covers all Coralink businesses and entities in all countries in which it operates.   </p> \n" +
            "             <p><b>Personal Information Collection</b></p> \n" +
            "             <p>Coralink collect and use your personal information with your knowledge and consent and typically when you:</p> \n" +
            "             <ul> \n" +
            "              <li>Use Coralink’s wide range of products and services that are offered or for which you may choose to opt-in;</li> \n" +
            "              <li>Make customer enquiries, register for information or other services;</li> \n" +
            "              <li>Respond to communications from us (such as SMS, emails, questionnaires or surveys); </li> \n" +
            "              <li>Interact with Coralink’s websites such as submitting an application form, completing survey form, use online services.  (If your browser has Internet cookies enabled it can facilitate Coralink’s tracking of personal preferences, pages visited etc);</li> \n" +
            "              <li>Participate on Coralink’s social media pages such as Facebook;</li> \n" +
            "              <li>Participate in Coralink’s promotional events, incentive or loyalty programs;</li> \n" +
            "              <li>Provide information through Coralink’s customer call centers, dealers and sales channels or any other affiliates or business dealings with Coralink by which you have consented to provide your personal information. </li>  \n" +
            "             </ul> \n" +
            "             <p><b>Types of Information Collected</b></p> \n" +
            "             <p>The types of personal information that Coralink may collect include, but are not limited to:</p> \n" +
            "             <ul> \n" +
            "              <li>service account information (such as call usage, account balances, transaction history, credit information, billing, loyalty points)</li>\n" +
            "\t\t\t  <li>contact phone numbers to verify existing Coralink Call International customers for in-app text messaging</li> \n" +
            "             </ul> \n" +
            " <p><b>In-app Messaging</b></p>\n" +
            "    <p>The Coralink Call International in-app messaging feature requires access to your contacts to determine if existing phone numbers are Coralink Call International customers. We do not share or sell your contact phone numbers, and only use the phone numbers for in-app messaging purposes. Contact phone numbers are stored with the in-app message sent to that number. You can delete the contact phone number and message by pressing on the message and selecting Delete. By clicking the Authorize Access button below you agree to allow Coralink Call International to use your contact phone numbers as stated above.</p> \n" +
            "              <p><b>Use</b></p> \n" +
            "             <p>Any personal information collected by Coralink will be used in support of the intended purposes stated at the time at which it was collected, and subject to any preferences indicated by you. We may otherwise use your personal information to assist with service related issues, technical support, billing purposes, to enhance your customer service experience by providing you with specific products and services tailored to meet your needs, for general marketing campaigns, network protection, legal and regulatory compliance.</p> \n" +
            "             <p><b>Mobile Applications</b></p> \n" +
            "             <p>Coralink may from time to time offer and request your participation in various mobile applications to enhance user experience. If you chose to register for an application, we may obtain information about you and/or your mobile device. Coralink will use the information collected in accordance with this Privacy Statement. You may stop the collection of your personal information at any time by uninstalling the relevant applications for which you have registered or contact us and make a request to opt-out. </p> \n" +
            "             <p>Coralink may also offer applications developed by third parties to enrich your experience. When you download a third party application to your mobile device, the third party affiliate may collect information about you in connection with your download or use of that application. Coralink is not responsible for the collection or use of information by third party application. Coralink recommend that you carefully review the privacy statement of each third party application prior to downloading or using them.</p> \n" +
            "             <p><b>Linked Sites</b></p> \n" +
            "             <p>Coralink’s websites may contain links to third-party sites not controlled by Coralink or covered by this Privacy Statement, such as those belonging to Coralink dealers, co-branded websites offered in conjunction with a business partner, or independent product review sites. Coralink recommend that you check the Privacy Statement of other sites you visit before providing any personal information.</p> \n" +
            "             <p><b>Coralink Dealers</b></p> \n" +
            "             <p>When you buy service from a Coralink dealer, the dealer will share your information with Coralink as your service provider. While Coralink encourages its dealers to ensure full compliance with all applicable data privacy or data protection laws and policies, and has provided information to our dealers relating to non-disclosure obligations, Coralink is not responsible for dealers’ compliance with applicable laws.</p> \n" +
            "             <p><b>Sharing</b></p> \n" +
            "             <p>Coralink does not sell, trade, transfer or otherwise share your personal information except in the following instances:</p> \n" +
            "             <ul> \n" +
            "              <li>as required by law, such as in conjunction with a subpoena, government inquiry, litigation, dispute resolution or similar legal process;</li> \n" +
            "              <li>when we believe in good faith that disclosure is necessary to protect our rights, protect your security, investigate fraud or respond to a law enforcement request;</li> \n" +
            "              <li>with Coralink service providers, field engineers, contractors who work on our behalf and who do not have an independent right to use the information to which they have access or that we disclose to them;</li> \n" +
            "              <li>with our business partners for Coralink’s marketing activities, in such case no specific personally identifiable information is provided, as such information is generally aggregated;</li> \n" +
            "              <li>with third parties for research and development purposes;</li> \n" +
            "              <li>with our subsidiaries and affiliates such as Coralink dealers;</li> \n" +
            "             </ul> \n" +
            "             <p>Third parties must in all cases agree to a strict duty to keep all personal information confidential and to use it only for the purpose for which it was obtained. </p> \n" +
            "             <p><b>Data Transfer</b></p> \n" +
            "             <p>Coralink will endeavor to ensure adequate commercial agreement is established with third party affiliates with respect to cloud computing services and exporting of data to countries in accordance with applicable legislation governing different territories.  Coralink also ensures secure data transfers using well-known security technologies and practices to secure data from unauthorized access or interception. However, please be aware that communications over the public Internet, such as emails/webmails, facsimile, are not secure unless they have been encrypted. Your communications may route through a number of countries before being delivered - this is the nature of the World Wide Web/Intranet. Coralink cannot accept responsibility for any unauthorised access or loss of personal information that is beyond our control.</p> \n" +
            "             <p><b>Data Retention</b></p> \n" +
            "             <p>Coralink retains data for a specific period of time required, however certain data can be retained for longer periods as required by the laws of the territory within which the specific service is operated.</p> \n" +
            "             <p><b>Security</b></p> \n" +
            "             <p>We are concerned about safeguarding the confidentiality of your information. We provide physical, electronic, and procedural safeguards to protect information we process and maintain. For example, we limit access to this information to authorized employees and contractors who need to know that information in order to operate, develop or improve our services.  We also engage well-known technologies including but not limited to firewalls, intrusion detection, SSL (Secure Sockets Layer), routine network vulnerability assessment and 24 x 7 monitoring of its network. Please be aware that although we endeavor to provide reasonable security for information we process and maintain, no security system can prevent all potential security breaches.</p> \n" +
            "             <p><b>Cookies/Tracking Technologies</b></p> \n" +
            "             <p>Coralink websites use common Internet technologies, such as cookies and web beacons, to keep track of user interaction with the sites, to remember user preferences and to maximize the user experience and performance of the website and services. For example, using cookies on our websites provides benefits to you, such as allowing you to autofill fields on forms, provide details of last time you login online.  You can disable the cookie and the information will not be collected. Please refer to your browser Help instructions to learn more about cookies and how to manage their use. If you choose to decline cookies, some of the functionality of a website may be impaired.</p> \n" +
            "             <p><b>Privacy Support &amp; Inquiries</b></p> \n" +
            "             <p>If you have concerns or questions regarding this Privacy Statement or if you wish to update your personal information or stop the collection of your personal information, please contact us at customercare@coralink.example or +1 555 010-5000.  </p> \n" +
            "             <p><b>Changes to Privacy Statement</b></p> \n" +
            "             <p>Coralink reserves the right to amend or modify this Privacy Statement at any time and in response to changes in applicable data protection and privacy legislation. Notice of any such change along with the revised policy will be posted on our website.</p> \n" +
            "             <p>Effective date: October 20, 2014</p> ";

    /**
     * Straight double quotes around words such as Aplicación are escaped as \", while the curly
     * quotes “ and ” used elsewhere in this text are ordinary characters and need no backslash;
     * either kind may be added, but only the straight one needs escaping. The prohibited-uses
     * entries are plain lines ending in <br> inside no list element. The break after each entry
     * therefore comes only from its <br>, because the \t and \n around it render as spaces.
     * Accented letters such as É, Ó and ñ count two bytes each toward the constant-size limit
     * described at termsHtmlEn.
     */
    public static String termsHtmlEs = "<p><strong>LOS TÉRMINOS DEL SERVICIO</strong>\n" +
            "\t\n" +
            "<p>Estos Términos y Condiciones rigen la prestación de servicios de terceros a través del sitio web y la aplicación móvil de Coralink International (el sitio web y la aplicación móvil, en lo sucesivo denominados conjuntamente la \"Aplicación\") por Meridian Services Holdings Limited, con domicilio social ubicado en 1 Example Street, Sampletown, Santa Lucía, una subsidiaria de propiedad total del Grupo Coralink y debidamente autorizada para usar la Marca Coralink (en lo sucesivo, \"nosotros\", \"nos\", \"Coralink\"). Coralink, a través de sus terceros proveedores, entre ellos Paymaster (Jamaica) Limited (Pago de Facturas), Ezetop Unlimited Company Limited t/a Ding (Top Up), BlinkSky Limited (Digital Gift Cards), WorldRemit Ltd. (Transferencia de Dinero Internacional), ofrece los servicios de Pago de Facturas, Recarga de Móviles, Tarjetas de Regalo Digitales y Transferencia Internacional de Dinero (denominados conjunta o separadamente el “Servicio”). Los afiliados y los terceros proveedores se denominarán en lo sucesivo, conjunta o separadamente, “Comerciantes”.</p>\n" +
            "\n" +
            "<p>El uso de la Aplicación está sujeto a la aceptación de estos Términos y Condiciones (“Acuerdo\" o \"Términos”). Por favor, lea atentamente estos Términos, ya que se trata de un acuerdo legal entre usted y Coralink, que rige cualquier compra y uso de los servicios, así como el uso que usted haga de la aplicación. Al utilizar cualquiera de los Servicios, usted reconoce y acepta que ha leído y comprendido estos Términos, así como los Términos y Condiciones del Servicio y/o de los Comerciantes, y acepta expresamente estar obligado por este Acuerdo. </p>\n" +
            "\n" +
            "<p>Los siguientes documentos y términos se incorporan al presente Acuerdo y forman parte de los Términos de:</p>\n" +
            "\n" +
            "<p>nuestra Política de Privacidad</p>\n" +
            "\tcualquier otro término y condición de un servicio particular que se publique en la Aplicación; y\n" +
            "\tcualquier divulgación, limitación u otra información proporcionada, o impresa o publicada en cualquier material asociado con los Servicios. \n" +
            "<p>Coralink se reserva el derecho de actualizar, revisar, enmendar o cambiar unilateralmente los términos de este acuerdo o la información de la aplicación en cualquier momento sin previo aviso. Cuando se realicen cambios, actualizaremos estos Términos y Condiciones. Es responsabilidad del usuario revisar la Aplicación periódicamente  para verificar si hay cambios en el Acuerdo. El uso continuo de los Servicios y la Aplicación por parte del usuario tras la notificación de cualquier modificación de los Términos, constituye la aceptación de dichos cambios. </p>\n" +
            "\n" +
            "<p>Si usted se opone a cualquiera de los términos y condiciones de este Acuerdo, o a cualquier modificación posterior de los mismos, o no está satisfecho con el uso de las Aplicaciones o Servicios de alguna manera, deberá interrumpir inmediatamente el uso de las Aplicaciones y/o Servicios. No existe ningún otro recurso, legal o de otra índole, disponible para usted.</p>\n" +
            "\n" +
            "<p>Si existe algún conflicto entre los términos de este Acuerdo y los términos de cualquier Comerciante, regirán los términos del Comerciante.</p>\n" +
            "\n" +
            "<p>ACCESO AL SERVICIO</p>\n" +
            "\n" +
            "\n" +
            "<p>Información sobre el Registro y la Cuenta</p>\n" +
            "\n" +
            "<p>Para poder acceder a los Servicios debe registrarse como usuario de la Aplicación. Debe proporcionarnos información exacta, completa y actualizada como se solicita en el formulario de registro. Usted confirma que la información suministrada en su formulario de registro será veraz, precisa y completa. Es su responsabilidad informarnos de cualquier cambio en esa información. Toda la información personal que nos proporcione como usuario será tratada de acuerdo con nuestra Política de Privacidad.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Si usted es menor de 18 años, debe obtener el consentimiento de sus padres o tutores antes de utilizar la solicitud. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Una vez que se convierta en usuario de la Aplicación, recibirá un nombre de usuario y una contraseña. Usted es totalmente responsable de todas las actividades que se realicen bajo su nombre de usuario y Contraseña,  incluido el uso no autorizado de su tarjeta de crédito o de cualquier otra</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Tenga en cuenta que el envío de información personal a través de internet puede no ser seguro y puede ser interceptado por terceros o entregado incorrectamente. No debe divulgar información personal a través de internet, a menos que utilice una tecnología de comunicación segura o encriptada.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Tendremos el derecho, pero no la obligación, de grabar todas las comunicaciones o indicaciones dadas por usted hacia nosotros, o los mensajes que le enviemos a través de la Aplicación.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>LOS SERVICIOS</p>\n" +
            "<p>Recomendamos que las personas utilicen el Servicio solo en beneficio de personas que conozcan personalmente, como familiares y amigos. Nunca debe usar el Servicio para enviar solicitudes o dinero a extraños.  </p>\n" +
            "\n" +
            "<p>Recomendamos que las personas utilicen el Servicio solo en beneficio de personas que conozcan personalmente, como familiares y amigos. Nunca debe usar el Servicio para enviar solicitudes o dinero a extraños.</p>\n" +
            "\n" +
            "<p>Coralink se reserva el derecho de modificar, suspender o cancelar el acceso a la Aplicación o al Servicio (o a cualquier parte del mismo), en cualquier momento, con o sin previo aviso. También podemos imponer límites al uso o acceso a cualquier Servicio  sin previo aviso ni responsabilidad. No puede utilizar el Servicio en violación de este Acuerdo o de las leyes, normas o regulaciones aplicables. </p>\n" +
            "\n" +
            "<p>Coralink le otorga un derecho no exclusivo e intransferible para utilizar los Servicios, sujeto a su cumplimiento de este Acuerdo.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Transferencia de Dinero Internacional</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Coralink se complace en poner a WorldRemit Ltd. (World Remit) a disposición de los clientes de Coralink para realizar sus transacciones de transferencia de dinero internacional, Coralink no proporciona directamente este producto o servicio, y no ofrece declaraciones, garantías o avales con respecto al uso que usted haga de World Remit. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Coralink proporciona enlaces a sitios web de terceros para comodidad de nuestros visitantes. Coralink no tiene control sobre los sitios vinculados y no se responsabiliza de ningún contenido, productos o servicios disponibles en los mismos. Estos sitios pueden tener diferentes estándares de privacidad, seguridad y accesibilidad. Cuando acceda a otro sitio web, le recomendamos que revise sus términos y condiciones, políticas de privacidad y seguridad, así como cualquier otra política que pueda proporcionarse en el mismo.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>DISPOSICIONES GENERALES</p>\n" +
            "\n" +
            "\t<p>CONDICIONES GENERALES DE USO. Usted es responsable de todas las acciones que tengan lugar como resultado del acceso o uso de cualquier Servicio, ya sea que el acceso haya sido realizado por usted o por un tercero que utilice el Servicio. El uso de nuestra Aplicación es gratuito, sin embargo, cualquier dispositivo que pueda utilizar para acceder a nuestra Aplicación es de su exclusiva responsabilidad y si accede al servicio a través de un dispositivo móvil, es posible que se apliquen los cargos estándar de su proveedor de servicios inalámbricos o de su operador de red móvil, tarifas de datos y otras tarifas de las que usted es el único responsable.</p>\n" +
            "\t\n" +
            "<p>Usted reconoce que el cumplimiento de estos Términos está diseñado para minimizar el riesgo de uso no autorizado de las Aplicaciones y daños a usted, Coralink u otros y, por lo tanto, se le exige que se adhiera estrictamente a estos Términos. En la medida en que la ley lo permita, usted será responsable de cualquier responsabilidad, pérdida, costo o daño a Coralink o a cualquier tercero, como resultado de su incumplimiento de estos Términos.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>LIMITACIONES Y RESTRICCIONES DE ACCESO. El acceso a los Servicios puede estar limitado, retrasado o no disponible durante los períodos de máxima demanda, por la volatilidad del mercado, actualizaciones o mantenimiento del sistema, problemas del sistema de comunicación o las circunstancias fuera de nuestro control razonable.  Coralink no se hará responsable de ningún problema que surja de estos períodos de interrupción.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>USOS PROHIBIDOS. Usted acepta expresamente utilizar los Servicios y la Aplicación únicamente para fines lícitos. Usted acepta no utilizar ninguno de los Servicios o la Aplicación para ningún propósito ilegal, abusivo o fraudulento, incluyendo sin limitación:</p>\n" +
            "\t\n" +
            "\tinterferir con nuestra capacidad de proveer los servicios a usted o a otros clientes;<br>\n" +
            "\tviolar la ley aplicable que no sea la de estos Términos;<br>\n" +
            "\tevitar su obligación de pagar por los Servicios;<br>\n" +
            "\tutilizar los servicios de forma distinta a la personal, para uso del consumidor;<br>\n" +
            "\tinterceptar cualquier comunicación que no esté destinada a usted;<br>\n" +
            "\tenviar cualquier comunicación comercial no solicitada; o<br>\n" +
            "enviar o exponer a un tercero cualquier material que infrinja los derechos de propiedad intelectual de un tercero o que viole los derechos de un tercero, que sea ofensivo, difamatorio, racista, pornográfico, ilegal, perjudicial para los menores, indecente o que sea de cualquier otro modo objetable a la entera discreción de Coralink.\n" +
            "\n" +
            "\n" +
            "<p>Además, usted se compromete a no utilizar los Servicios o la Aplicación de ninguna manera que: (i) pueda dañar, deshabilitar o sobrecargar cualquier servidor o instalación de Coralink, o las redes conectadas a cualquier servidor o instalación de Coralink, (ii) interfiere con el uso y disfrute de los Servicios por parte de terceros, o (iii) pueda dañar el negocio, la reputación o los empleados de Coralink. Usted acepta no revender ni comercializar ninguno de los Servicios, ya sea con fines de lucro o de otro tipo.</p>\n" +
            "\n" +
            "\n" +
            "\t<p>PROTECCIÓN DE DATOS. Coralink cumplirá con todas sus obligaciones en virtud de la ley de protección de datos aplicable con respecto a los datos relevantes en su posesión relacionados con usted. Los datos recopilados por nosotros como parte de los Servicios serán tratados de acuerdo con nuestra Política de Privacidad y los términos del Comerciante. Estos documentos establecen cómo usamos y protegemos la información que usted nos proporciona. Le recomendamos que lea estos documentos cuidadosamente.\n" +
            "\t\tPRIVACIDAD DE LA INFORMACIÓN. Cualquier información que nos proporcione en nuestra Aplicación para acceder a los Servicios será utilizada de acuerdo con la Política de Privacidad del Comerciante y la nuestra.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>PROMOCIONES. Ocasionalmente, Coralink, el Comerciante u otros terceros realizarán promociones en las Aplicaciones. Estas promociones estarán sujetas a términos y condiciones adicionales y estas (incluida la fecha de cierre de cualquier promoción) se mostrarán claramente en las Aplicaciones. Coralink no es responsable de las promociones realizadas por el Comerciante o cualquier tercero y usted debe hacer sus propias consultas con los proveedores de servicios pertinentes, directamente antes de hacer uso de los términos y condiciones de cualquier promoción de este tipo. Deberá hacer uso de cualquier promoción de buena fe y no utilizar indebidamente ningún código promocional que se le proporcione.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>SERVICIOS E INFORMACIÓN DE TERCEROS. Muchos de los productos y servicios que pueden ofrecerse a la venta, ocasionalmente en Coralink International o a través de los servicios que podemos ofrecerle, son enviados, creados o desarrollados por terceros. La información sobre algunos de los productos y servicios de la aplicación estará sujeta a restricciones específicas relativas a las personas a las que se puede poner a disposición dicha información. Los detalles de esas restricciones se exponen en las páginas a las que se refieren y debe leerlos detenidamente antes de continuar con el resto de la página correspondiente.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "<p>Podemos recibir honorarios y/o comisiones de terceros por la venta de bienes y servicios mostrados o disponibles en la Aplicación, por la publicidad de bienes y servicios en la Aplicación, o en relación con la cantidad de visitantes que salen de la Aplicación para ir a un sitio vinculado. Usted reconoce y da su consentimiento para que recibamos las comisiones.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>NULIDAD DE GARANTÍAS. Usted reconoce expresamente que el uso que haga de los Servicios, las Aplicaciones y cualquier contenido de las mismas es bajo su propio riesgo y (b) los Servicios, las Aplicaciones y todo el contenido se proporcionan \"TAL CUAL\" y \"SEGÚN DISPONIBILIDAD sin garantías de ningún tipo. Coralink no ofrece ninguna garantía, reclamo o representación a usted ni a ningún tercero, ya sea expresa, implícita o estatutaria, con respecto a los Servicios, Aplicaciones, contenido, incluyendo, sin limitación, garantías o condiciones de calidad, desempeño, idoneidad, durabilidad, título, no violación, comerciabilidad, integridad de la idoneidad de uso para un propósito en particular. Todas esas garantías están expresamente excluidas y rechazadas, y usted renuncia y libera a Coralink de todas esas garantías de cualquier naturaleza. El acceso y uso de las aplicaciones es bajo su propio riesgo y Coralink no declara ni garantiza que el uso de las aplicaciones o de cualquier material descargado de ellas no causará daños a la propiedad, incluyendo, pero no limitándose a, la pérdida de datos o a la infección de virus informáticos.  </p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "<p>Sin limitar lo anterior, Coralink no garantiza ni declara que los Servicios, las Aplicaciones o el contenido estarán siempre disponibles, accesibles, ininterrumpidos, oportunos, seguros, exactos, completos, exentos de errores, libres de virus u otros componentes dañinos, o que se corregirá cualquier defecto. Coralink puede optar por no prestar servicios a los países a su entera discreción. No autorizamos a nadie, incluyendo pero no limitándose a, los agentes y empleados de Coralink, a ofrecer garantías en nuestro nombre y usted no debe confiar en tales declaraciones. Debido a que algunas jurisdicciones no permiten la exclusión de ciertas garantías, es posible que las mismas no se apliquen en su caso. A los efectos de este párrafo, \"Coralink\" incluye a nuestras compañías matrices, subsidiarias y entidades legales afiliadas y a todos sus directores, funcionarios, agentes, licenciatarios y empleados. Esta disposición continuará en vigor después de que este Acuerdo expire o se dé por terminado de otro modo.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>TERMINACIÓN DEL SERVICIO. Coralink puede suspender, cancelar, modificar o restringir inmediatamente los Servicios o el uso que usted haga de los mismos, todo ello sin previo aviso ni responsabilidad, si: </p>\n" +
            "\t\n" +
            "\tusted viola este acuerdo; <br>\n" +
            "\tCoralink le ha enviado un aviso;<br>\n" +
            "\tinmediatamente después de que usted incumpla estos Términos o cuando Coralink considere razonablemente que usted está incumpliendo estos Términos;<br>\n" +
            "\tCoralink necesita realizar el mantenimiento o la actualización de los Servicios o la Aplicación, o de la infraestructura subyacente que le permite utilizar los Servicios o la Aplicación (no tendrá derecho a reclamar daños y perjuicios por dicha suspensión o limitación de uso); y<br>\n" +
            "\tcualquier autoridad gubernamental haya determinado que la prestación de cualquiera de los Servicios es contraria a cualquier ley, norma o reglamento.<br>\n" +
            "Coralink se reserva el derecho, actuando razonablemente, de negarse a procesar o cancelar cualquier transacción luego de la terminación de este acuerdo o de la suspensión o retiro de los servicios. Coralink no se responsabiliza por ninguna pérdida en la que pueda incurrir como resultado de cualquier transacción que no se procese como parte de los Servicios luego de la terminación del Acuerdo o luego de cualquier suspensión o retiro de los Servicios.</p>\n" +
            "\n" +
            "\n" +
            "\t<p>SERVICIOS E INFORMACIÓN DE TERCEROS. Coralink no verificará la exactitud o integridad de la información o la idoneidad o calidad de los productos y servicios ofrecidos por terceros. Debe revisar los términos del Comerciante concernientes al servicio, antes de realizar una transacción en relación con el Servicio.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>PROPIEDAD INTELECTUAL. A los efectos de los presentes términos, se entenderá por \"Derechos de Propiedad Intelectual\" todos los derechos de autor, patentes, marcas registradas y no registradas, derechos sobre diseños registrados y no registrados, derechos sobre bases de datos y topografía y otros derechos de propiedad intelectual, todos los derechos para iniciar una acción por imitación, todos los derechos para solicitar protección respecto a cualquiera de los derechos mencionados anteriormente y todas las demás formas de protección de naturaleza similar o que tengan un efecto equivalente o similar a cualquiera de ellos y que puedan subsistir en cualquier parte del mundo. Solo podrá descargar, utilizar, ver y mostrar las Aplicaciones (y los Derechos de Propiedad Intelectual de las mismas) con el único fin de utilizar los Servicios y de acuerdo con los términos de este Acuerdo. Salvo que se especifique lo contrario, los Derechos de Propiedad Intelectual y el contenido de las Aplicaciones son propiedad de Coralink o de sus licenciantes. </p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "<p>Se prohíbe la reproducción, copia, modificación, alteración o adaptación de parte o de todo el contenido de las Aplicaciones (incluyendo cualquier gráfico o marcas comerciales) en cualquier forma sin el consentimiento previo de Coralink, salvo el que esté autorizado por Coralink para que usted imprima o descargue para uso personal y no comercial.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Usted reconoce que somos los propietarios o licenciatarios de un número de marcas comerciales, incluyendo Coralink, y que el Comerciante y que cualquier otro proveedor externo son propietarios o licenciatarios de sus marcas comerciales. Nada de lo aquí contenido será interpretado como que le confiere a usted algún derecho, título o interés</p>\n" +
            "\n" +
            "<p>sobre dicha o cualquiera de las marcas y derechos de autor.  Nos reservamos el derecho de cambiar los Servicios o la Aplicación, incluyendo el retiro completo de los mismos.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t<p>\tSEGURIDAD, MANTENIMIENTO Y DISPONIBILIDAD. Usted acuerda, reconoce y acepta que las comunicaciones electrónicas, el internet, las líneas telefónicas o los medios de telecomunicación basados en SMS pueden no ser seguros, y las comunicaciones a través de esos medios pueden ser interceptadas por personas no autorizadas o entregadas incorrectamente. En consecuencia, no podemos garantizar la privacidad o la confidencialidad de las comunicaciones a través de esos medios, aunque implementaremos las medidas de seguridad adecuadas para proteger esos métodos de comunicación. Usted reconoce y acepta que estos eventos pueden ocurrir y que Coralink no tiene ninguna responsabilidad cuando tales eventos ocurran.</p>\n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t\t<p>INDEMNIZACIÓN. Usted acepta indemnizar y eximir de responsabilidad a Coralink, su comerciante, sus proveedores, vendedores y sus respectivas subsidiarias, afiliadas, funcionarios, directores, agentes, socios, empleados y consultores por cualquier reclamo o demanda. Esto incluye la indemnización de los honorarios razonables de los abogados, realizados por cualquier tercero debido o como resultado de su uso del Servicio, su conexión con el Servicio, su violación del Acuerdo o de cualquier ley, o su violación de cualquier derecho de un tercero. \n" +
            "\t\t\tRESPONSABILIDAD LIMITADA. EN LA MEDIDA MÁXIMA PERMITIDA POR LA LEY APLICABLE, EN NINGÚN CASO CORALINK SERÁ RESPONSABLE ANTE USTED NI ANTE NINGÚN TERCERO POR CUALQUIER DAÑO INCIDENTAL, ESPECIAL, INDIRECTO, CONSECUENTE, EJEMPLAR O PUNITIVO, INCLUYENDO, PERO SIN LIMITARSE A, DAÑOS POR PÉRDIDA DE GANANCIAS, PÉRDIDA DE DATOS, INTERRUPCIÓN DE NEGOCIO O CUALQUIER OTRO DAÑO O PÉRDIDA COMERCIAL, QUE SURJA O ESTÉ RELACIONADO CON LOS SERVICIOS Y EL CONTENIDO DE LOS MISMOS, INCLUYENDO, PERO NO LIMITÁNDOSE A, PAGO DE FACTURAS, RECARGA Y DISTRIBUCIÓN DE TARJETAS DE REGALO, PRODUCTOS Y SERVICIOS RELACIONADOS, CONTENIDO DE USUARIO, SERVICIOS DE TERCEROS Y/O MATERIALES DE TERCEROS, INDEPENDIENTEMENTE DE LA TEORÍA DE RESPONSABILIDAD (CONTRATO, GARANTÍA, AGRAVIO (INCLUYENDO NEGLIGENCIA, YA SEA ACTIVA, PASIVA O IMPUTADA), RESPONSABILIDAD POR PRODUCTO, RESPONSABILIDAD ESTRICTA U OTRA TEORÍA) E INCLUSO SI CORALINK HA SIDO ADVERTIDO DE LA POSIBILIDAD DE TALES DAÑOS.  </p>\n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "<p>ESTO NO LIMITA EN MODO ALGUNO NUESTRA RESPONSABILIDAD POR MUERTE O LESIONES PERSONALES CAUSADAS POR NUESTRA NEGLIGENCIA O POR CUALQUIER OTRO ASUNTO EN EL QUE SERÍA ILEGAL QUE EXCLUYÉRAMOS NUESTRA RESPONSABILIDAD. CORALINK NO SE HACE RESPONSABLE DEL USO DE LAS APLICACIONES Y/O SERVICIOS EN RELACIÓN CON CUALQUIER ACTIVIDAD NO AUTORIZADA, ILEGAL, FRAUDULENTA, OFENSIVA, VIOLENTA, INMORAL O INDECENTE. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>EN NINGÚN CASO LA RESPONSABILIDAD TOTAL DE CORALINK, YA SEA EN CONTRATO, GARANTÍA, AGRAVIO (INCLUYENDO NEGLIGENCIA, YA SEA ACTIVA, PASIVA O IMPUTADA), RESPONSABILIDAD POR PRODUCTOS, RESPONSABILIDAD ESTRICTA U OTRA TEORÍA, QUE SURJA O SE RELACIONE CON EL USO O LA INCAPACIDAD DE USAR LOS SERVICIOS, EXCEDERÁ LOS CINCUENTA DÓLARES (USD 50.00), DONDE LA CULPA RECAE ÚNICAMENTE EN CORALINK. NO EXISTE NINGÚN DERECHO DE INDEMNIZACIÓN PARA USTED CONTRA CORALINK. ADEMÁS, CORALINK NO INCURRIRÁ EN NINGUNA RESPONSABILIDAD INDEPENDIENTE O DE TERCEROS O VICARIA EN RELACIÓN CON EL INCUMPLIMIENTO  POR SU PARTE DE LOS TÉRMINOS Y CONDICIONES CONTENIDOS Y REFERIDOS AQUÍ O EN OTROS SITIOS WEB RELACIONADOS Y VINCULADOS  OPERADOS INDEPENDIENTEMENTE POR TERCEROS.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t\t<p>SEVERABILIDAD. Si, en cualquier momento, cualquier disposición de este acuerdo (o cualquier parte de una disposición de este acuerdo) es o se convierte en ilegal, inválida o inaplicable, eso no afectará o perjudicará la legalidad, validez o aplicabilidad del resto de este acuerdo (incluyendo el resto de una disposición en la que solo una parte de la misma es o se ha convertido en ilegal, inválida o inaplicable). </p>\n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t\t<p>RENUNCIA. Cualquier renuncia por nuestra parte a una violación o incumplimiento de cualquiera de las disposiciones del presente Acuerdo no se interpretará como una renuncia a una violación posterior de las mismas u otras disposiciones, ni ningún retraso u omisión por nuestra parte para ejercer o hacer uso de cualquier derecho, poder o privilegio operará como una renuncia a cualquier violación o incumplimiento por su parte. </p>\n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t\t<p>LEY VIGENTE. El presente Acuerdo se rige y se interpretará de conformidad con las leyes de Santa Lucía, y los tribunales de Santa Lucía tendrán jurisdicción exclusiva para resolver cualquier controversia en relación con ellos.</p>\n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t\t<p>AVISOS. Salvo que se indique expresamente, cualquier aviso que debamos hacerle en relación con el objeto de este acuerdo podrá hacerse por correo electrónico o a través de las Aplicaciones.</p> \n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t\t<p>INFORMACIÓN DE CONTACTO. Si tiene alguna pregunta sobre este acuerdo o alguna queja o necesita ayuda con las Aplicaciones o los Servicios que ha comprado, siempre estamos a su disposición para ayudarle.  Por favor, póngase en contacto con nosotros a través de los siguientes datos de contacto.</p>";

    /**
     * The value opens with \n before the first tag, which shows as nothing at the start of the
     * rendered body. Lists appear in two forms. The collected-information list uses <ul> with <li>
     * items, which render with bullets. The where-and-when and sharing lists are bare lines ended
     * by <br>, which render as plain lines without bullets. A new item should copy the form of the
     * list it joins so it looks like its neighbours. Leading tabs only indent the source.
     */
    public static String privacyHtmlEs = "\n" +
            "<p><strong>PRIVACY POLICY</strong></p>\n" +
            "\n" +
            "<p>Coralink se compromete a respetar su privacidad y a cumplir con las leyes de protección de datos y de privacidad aplicables.  Esta Declaración de Privacidad se provee para ayudarle a entender cómo podemos recolectar, usar, proteger y tratar su información personal.</p>\n" +
            "\n" +
            "<p>Usted reconoce que al proporcionar su información personal a Coralink, da su consentimiento para el procesamiento de sus datos de acuerdo con esta Declaración de Privacidad.  </p>\n" +
            "\n" +
            "<p>Debe leer esta Declaración de Política de Privacidad teniendo en cuenta que:</p>\n" +
            "\n" +
            "Debe leerse junto con los Términos y Condiciones de uso de nuestros Servicios, incluidos los sitios web, aplicaciones y nuestros productos y servicios.<br>\n" +
            "\tCubre todos los negocios, afiliados y entidades de Coralink en todos los países en los que opera que no tienen una política de privacidad separada.<br>\n" +
            "</ol>\n" +
            "\n" +
            "<p><b>Información que recopilamos</b></p>\n" +
            "\n" +
            "<p>Recopilamos toda la información que usted proporciona al utilizar nuestros Servicios. Por ejemplo, si rellena un formulario, recogeremos la información que nos proporcione en el formulario que nos envíe.</p>\n" +
            "\n" +
            "<p>También recopilamos información sobre cómo utiliza nuestros Servicios.</p>\n" +
            "\n" +
            "<p>Podemos recibir información sobre usted de las empresas de nuestra propiedad, de acuerdo con los términos y condiciones que esas empresas tienen con usted.</p>\n" +
            "\n" +
            "<p>Recopilamos información de otras personas que pueden enviar información sobre usted. Por ejemplo, nuestro cliente puede enviarle un mensaje y, en este caso, recopilaremos su número de teléfono móvil.</p>\n" +
            "\n" +
            "<p>Si utiliza nuestros Servicios para adquirir otros Servicios de nosotros o de terceros, podemos recopilar su información de pago. Por ejemplo, puede utilizar su tarjeta en nuestro sitio web o aplicación para pagar los bienes y servicios que adquiera de nosotros.</p>\n" +
            "\n" +
            "\n" +
            "<p><b>Tipo de Información Recopilada</b></p>\n" +
            "\n" +
            "<p>Dependiendo de los Servicios que desee recibir de nosotros, podemos recopilar lo siguiente una vez que nos envíe:</p>\n" +
            "\n" +
            "<ul>\n" +
            "\t<li>Información de contacto (como nombre, dirección, dirección de correo electrónico y número de teléfono);</li>\n" +
            "\t<li>información de la cuenta de servicio (como uso de llamadas, saldos de cuenta, historial de transacciones, información crediticia, facturación, puntos de lealtad). </li>\n" +
            "\t<li>números de teléfono de contacto para verificar los clientes existentes de Coralink Call International para mensajes de texto en la aplicación</li>\n" +
            "\t</ul>\n" +
            "\n" +
            "<p><b>Dónde y Cuándo Recopilamos Esta Información</b></p>\n" +
            "\n" +
            "<p>Por lo general, recopilamos información cuando utiliza sus dispositivos para acceder a nuestros Servicios, incluso cuando usted:</p>\n" +
            "\n" +
            "Utiliza la amplia variedad de productos y servicios de Coralink que se ofrecen y por los cuales puede optar;<br>\n" +
            "\trealiza consultas de clientes, se registra para obtener información u otros servicios; <br>\n" +
            "\tresponde nuestras comunicaciones (como SMS, correos electrónicos, cuestionarios o encuestas);  <br>\n" +
            "\tinteractúa con sitios web de Coralink, como cuando envía un formulario de solicitud, rellena un formulario de encuesta, utiliza servicios en línea.   (Si su navegador tiene habilitadas las cookies de internet, puede facilitar a Coralink el rastreo de sus preferencias personales, páginas visitadas, etc.);<br>\n" +
            "\tparticipa en las páginas de redes sociales de Coralink, como Facebook; <br>\n" +
            "\tparticipa en eventos promocionales o en programas de incentivo o lealtad de Coralink;<br>\n" +
            "\tproporciona información a través de los centros de atención telefónica para clientes, distribuidores y canales de venta de Coralink o cualquier otro afiliado o socio comercial de Coralink, a los cuales haya dado su consentimiento para proporcionar su información personal.<br>\n" +
            "\n" +
            "\n" +
            "<p><b>Aplicaciones Móviles</b></p>\n" +
            "\n" +
            "<p>Ocasionalmente, Coralink puede ofrecerle y solicitar su participación en varias aplicaciones móviles para mejorar la experiencia del usuario. Si decide registrarse para una aplicación, podremos obtener información sobre usted y / o su dispositivo móvil. Coralink utilizará la información recopilada de acuerdo con esta Declaración de Privacidad.  Puede detener la recolección de su información personal en cualquier momento desinstalando las aplicaciones para las que se ha registrado o comunicarse con nosotros y hacer una solicitud de exclusión.  </p>\n" +
            "\n" +
            "<p>Para enriquecer su experiencia, Coralink también puede ofrecer aplicaciones desarrolladas por terceros.  Cuando descarga una aplicación de terceros en su dispositivo móvil, el afiliado del tercero puede recopilar información sobre usted en relación con la descarga o el uso de esa aplicación. Coralink no se hace responsable por la recopilación o uso de información por parte de una aplicación de terceros. Coralink recomienda que revise cuidadosamente la declaración de privacidad de cada aplicación de terceros antes de descargarla o utilizarla.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Sitios Vinculados</b></p>\n" +
            "\n" +
            "<p>Los sitios web de Coralink pueden contener enlaces a sitios de terceros no controlados por Coralink o cubiertos por esta Declaración de Política de Privacidad, como los que pertenecen a distribuidores de Coralink,  sitios web de marca compartida que se ofrecen junto con un socio comercial  o sitios independientes de consulta de productos. Coralink recomienda que verifique la Declaración de Privacidad de otros sitios que visite antes de proveerles cualquier tipo de información personal.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Cómo Utilizamos la Información</b></p>\n" +
            "\n" +
            "<p>La información recopilada por Coralink se utilizará en apoyo de los fines previstos que se indicaron en el momento en que se recopiló, y sujeta a las preferencias indicadas por usted.  Podemos, además,  utilizar su información para ayudar con asuntos relacionados con el servicio, soporte técnico, propósitos de facturación, mejorar su experiencia de servicio al cliente al ofrecerle productos y servicios específicos adaptados a sus necesidades, para campañas generales de mercadeo, protección de la red, cumplimiento de disposiciones legales y regulatorias.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Mensajería en la aplicación</b></p> \n" +
            "\t\n" +
            "\t\t<p>La función de mensajería en la aplicación Coralink Call International requiere acceso a sus contactos para determinar si los números de teléfono existentes son clientes de Coralink Call International. No compartimos ni vendemos sus números de teléfono de contacto, y solo usamos los números de teléfono para fines de mensajería dentro de la aplicación. Los números de teléfono de contacto se almacenan con el mensaje en la aplicación enviado a ese número. Puede eliminar el número de teléfono y el mensaje del contacto presionando en el mensaje y seleccionando Eliminar. Al hacer clic en el botón Autorizar acceso a continuación, acepta permitir que Coralink Call International use sus números de teléfono de contacto como se indicó anteriormente.</p><p><b>Compartir</b></p>\n" +
            "\n" +
            "<p>Coralink no vende, comercializa, transfiere ni comparte de ninguna manera su información, excepto en los siguientes casos:</p>\n" +
            "\n" +
            "según lo requiera la ley, como en relación con una citación, investigación gubernamental, litigio, resolución de disputas o un proceso legal similar;<br>\n" +
            "\tcuando consideremos de buena fe que la divulgación es necesaria para proteger nuestros derechos, proteger su seguridad, investigar un fraude o responder a una solicitud solicitud de cumplimiento de la ley;<br>\n" +
            "\tcon los proveedores de servicios de Coralink y con terceros contratados que trabajan en nuestro nombre y que no tienen un derecho independiente a utilizar la información a la que tienen acceso o que nosotros les revelamos. Coralink se asegura de que todos estos terceros hayan firmado contratos que incluyen cláusulas de confidencialidad y protección de datos;<br>\n" +
            "\tcon nuestros socios comerciales para las actividades de marketing de Coralink, en este caso, no se proporciona ninguna información específica de identificación personal, ya que dicha información es generalmente agregada;<br>\n" +
            "\tcon terceros para fines de investigación y desarrollo, en cuyo caso no se proporciona ninguna información de identificación personal específica; <br>\n" +
            "\tcon nuestros subsidiarios y afiliados dentro del grupo de compañías de Coralink.<br>\n" +
            "<p>Podemos compartir y transferir su información a nuestros vendedores, socios, proveedores (conjuntamente \"nuestros proveedores de servicios\") en todo el mundo. Estos proveedores de servicios han firmado contratos con nosotros que establecen el deber estricto de mantener la confidencialidad de toda la información personal y de utilizarla solo para el propósito para el que los hemos contratado, de acuerdo con estrictas políticas acordes con nuestro compromiso de mantener su información confidencial y segura. </p>\n" +
            "\n" +
            "<p><b>Transferencia y Almacenamiento de Datos</b></p>\n" +
            "\n" +
            "<p>Es posible que debamos transferir datos a jurisdicciones fuera de la justificación en la que recogemos dicha información. En estas circunstancias, Coralink garantizará la seguridad de las transferencias de datos, utilizando tecnologías y prácticas seguras para proteger los datos del acceso o interceptación no autorizados. Cuando dicha transferencia se realice a empresas no pertenecientes a Coralink, nos aseguraremos de haber firmado contratos que contengan las cláusulas de protección pertinentes.</p>\n" +
            "\n" +
            "<p>No obstante lo anterior, tenga en cuenta que las comunicaciones por la red de internet pública, como los correos electrónicos/correos web, faxes, no son seguras, a menos que estén encriptadas. Sus comunicaciones pueden pasar por varios países antes de ser entregadas (esta es la naturaleza de la World Wide Web/Intranet). Coralink no puede asumir la responsabilidad por cualquier acceso no autorizado o pérdida de información personal que esté fuera de nuestro control. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Retención de Datos</b></p>\n" +
            "\n" +
            "<p>Coralink retiene datos por un período de tiempo específico necesario; sin embargo, ciertos datos pueden ser retenidos por períodos más largos, según lo requieran las leyes del territorio en el que opere el servicio en específico.   </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Seguridad</b></p>\n" +
            "\n" +
            "<p>Nos preocupa salvaguardar la confidencialidad de su información. Proporcionamos salvaguardas físicas, electrónicas y de procedimiento para proteger la información que procesamos y conservamos. Por ejemplo, limitamos el acceso a dicha información a empleados y contratistas autorizados que requieren conocer esa información para poder operar, desarrollar o mejorar nuestros servicios.   También utilizamos tecnologías bien conocidas, que incluyen pero no se limitan a,  firewalls, detección de intrusiones, SSL, evaluación rutinaria de vulnerabilidad de la red y monitoreo 24 x 7 de la red. Por favor, tenga en cuenta que, aunque nos esforzamos por proporcionar una seguridad razonable para la información que procesamos y conservamos, ningún sistema de seguridad puede evitar todas las  potenciales violaciones a la seguridad.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Cookies/Tecnologías de Rastreo</b></p>\n" +
            "\n" +
            "<p>Los sitios web de Coralink utilizan tecnologías comunes de Internet, como cookies y balizas web (web beacons), para rastrear la interacción del usuario con los sitios, recordar las preferencias del usuario y maximizar la experiencia del usuario y el rendimiento del sitio web y los servicios. Por ejemplo, utilizar cookies en nuestros sitios web le proporciona beneficios, tales como permitirle el llenado automático de los campos de los formularios, ofrecerle detalles de la última vez que inició sesión en línea.</p>\n" +
            "\n" +
            "<p>Puede desactivar las cookies y la información no será recopilada. Consulte las instrucciones de ayuda de su navegador para obtener más información sobre las cookies y cómo gestionar su uso. Si decide desabilitarlas, algunas de las funciones de un sitio web pueden verse afectadas.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Consentimiento y Retiro del Consentimiento</b></p>\n" +
            "\n" +
            "<p>Al dar su consentimiento a esta Política de Privacidad, nos da permiso para procesar sus datos personales, específicamente para los propósitos identificados. Su uso continuado de nuestros Servicios es una aceptación de esta Política de privacidad. Si desea retirar su consentimiento a nuestra recopilación continua de su información personal, debe ejercer inmediatamente las vías de exclusión voluntaria disponibles en los términos y condiciones que rigen el Servicio que está recibiendo de nosotros o seguir las instrucciones de la sección de Apoyo a la Privacidad y Consultas que figura a continuación. Si decide utilizar nuestros sitios y aplicaciones o Servicios después de dicha retirada, asumiremos que su consentimiento ha sido restituido y recopilaremos la información que nos proporcione. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Apoyo a la Privacidad y Consultas</b></p>\n" +
            "\n" +
            "<p>Si tiene inquietudes o preguntas relacionadas con esta Declaración de Privacidad o si desea actualizar su información personal o detener la recopilación de su información personal, por favor, contáctenos a través de privacy@coralink.example o llámenos a cualquiera de las líneas de atención al cliente previstas en el Servicio al que se ha suscrito.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Cambios en la Declaración de Privacidad</b></p>\n" +
            "\n" +
            "<p>Coralink se reserva el derecho de enmendar o modificar esta Política de Privacidad en cualquier momento y en respuesta a los cambios en la legislación aplicable sobre protección de datos y privacidad.  La notificación de cualquier cambio de este tipo, conjuntamente con la política revisada, se publicarán en nuestro sitio web. </p>\n" +
            "\n" +
            "<p>Fecha de la última revisión: Mayo de 2018</p>";


    /**
     * The French quotation marks « and » are ordinary characters in a Java string and need no
     * escape, unlike a straight double quote. Straight apostrophes in words such as l'application
     * need none either, because the literal is delimited by double quotes. A few words use the
     * typographic ’ instead, as in Après l’inscription. That character counts three bytes toward
     * the limit described at termsHtmlEn, against one for the straight form. The list of grounds
     * for suspension is bare lines ended by <br>, as in the Spanish text.
     */
    public static String termsHtmlFr = "<strong>CONDITIONS DE SERVICE</strong><br>\n" +
            "\n" +
            "Ces conditions générales régissent la fourniture de services tiers à votre intention via le site web et l'application mobile Coralink International (le site web et l'application mobile ci-après conjointement dénommés « l'Application ») par Meridian Services Holdings Limited, dont le siège social est situé au 1 Example Street, Sampletown, Sainte-Lucie, une filiale à part entière du groupe Coralink et dûment autorisée à utiliser la marque Coralink (ci-après dénommée « nous », « notre », « Coralink »). Coralink par l'intermédiaire de ses fournisseurs tiers, notamment Paymaster (Jamaica) Limited (Bill Pay), Ezetop Unlimited Company Limited t/a Ding (Top Up), BlinkSky Limited (Digital Gift Cards), WorldRemit Ltd. (International Money Transfer) propose des services de paiement de factures, de rechargement mobile, de cartes cadeaux numériques et de transfert d'argent international (conjointement ou solidairement appelés le « Service »). Les sociétés affiliées et les fournisseurs tiers sont ci-après, conjointement ou solidairement, désignés comme « Commerçants ».</p>\n" +
            "\n" +
            "<p>Votre utilisation de l'application est soumise à votre acceptation des présentes conditions générales (« Accord » ou « Conditions »). Veuillez lire attentivement ces conditions car il s'agit d'un accord juridique entre vous et Coralink régissant tout achat et utilisation des services, ainsi que votre utilisation de l'application. En utilisant l'un des services, vous reconnaissez et acceptez que vous avez lu et compris ces conditions ainsi que les conditions générales du Service et/ou des commerçants, et acceptez expressément d'être lié par cet accord. </p>\n" +
            "\n" +
            "<p>Les documents et conditions suivants sont intégrés dans le présent accord et font partie intégrante des présentes conditions :</p>\n" +
            "\n" +
            "<p>Notre politique de confidentialité\n" +
            "\tToute autre modalité et condition d'un service particulier qui est affichée dans la demande ; et<br>\n" +
            "\ttoute divulgation, limitation ou autre information fournie avec, ou imprimée ou affichée sur, tout contenu associé aux services.<br>\n" +
            "Coralink se réserve le droit de mettre à jour, réviser, amender ou changer unilatéralement les termes de cet accord ou les informations contenues dans l'application à tout moment et sans préavis. Lorsque des modifications sont apportées, nous mettrons à jour ces conditions générales. Il est de la responsabilité de l'utilisateur de vérifier périodiquement l'application pour voir si des changements ont été apportés à l'accord. Votre utilisation continue des services et de l'application après la notification de toute modification des conditions, constitue une acceptation de ces changements. </p>\n" +
            "\n" +
            "<p>Si vous vous opposez à l'une des conditions générales du présent accord, ou à toute modification ultérieure de celles-ci, ou si vous n'êtes pas satisfait de votre utilisation des applications ou des services de quelque manière que ce soit, vous devez immédiatement cesser d'utiliser les applications et/ou les services. Aucun autre recours, légal ou autre, ne vous est offert.</p>\n" +
            "\n" +
            "<p>En cas de conflit entre les termes du présent accord et ceux d'un commerçant, ce sont les termes du commerçant qui prévalent.</p>\n" +
            "\n" +
            "<strong>ACCÈS AU SERVICE</strong>\n" +
            "\n" +
            "\n" +
            "<p>Informations sur l'inscription et le compte</p>\n" +
            "\n" +
            "\n" +
            "<p>Afin d'accéder aux services, vous devez vous inscrire en tant que membre de l'application. Vous devez nous fournir des informations exactes, complètes et à jour comme demandé dans le formulaire d'inscription. Vous acceptez que les informations fournies avec votre formulaire d'inscription soient véridiques, exactes et complètes. Il vous appartient de nous informer de toute modification de ces informations. Toutes les informations personnelles que vous nous fournissez en tant que membre seront traitées conformément à notre politique de confidentialité.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Si vous avez moins de 18 ans, vous devez obtenir le consentement d'un parent ou d'un tuteur avant d'utiliser la demande. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Après l’inscription sur l'application, vous recevrez un nom d'utilisateur et un mot de passe. Vous êtes entièrement responsable de toutes les activités qui se produisent sous votre nom d'utilisateur et votre mot de passe, y compris l'utilisation non autorisée de votre carte de crédit ou de toute autre carte. Vous devez nous informer immédiatement si vous avez connaissance d'une utilisation non autorisée de votre nom d'utilisateur et de votre mot de passe. Si vous oubliez ou perdez votre mot de passe, vous devez demander un nouveau mot de passe en vous rendant dans la section « Mot de passe oublié » sur la page d'identification. Vous acceptez également de ne vous inscrire qu'en votre propre nom. Chaque nom d'utilisateur et mot de passe doit être utilisé par un seul utilisateur et n'est pas transférable.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Veuillez noter que l'envoi d'informations personnelles sur l'internet peut ne pas être sécurisé et peut être intercepté par des tiers ou livré de manière incorrecte. Vous ne devez pas divulguer d'informations personnelles sur l'internet, sauf si vous utilisez une technologie de communication sécurisée ou cryptée.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Nous avons le droit, mais non l'obligation, d'enregistrer toutes les communications ou instructions que vous nous donnez, ou les messages que nous vous envoyons par le biais de l'application.</p>\n" +
            "\n" +
            "\t<strong>SERVICES</strong>\n" +
            "<p>Nous recommandons aux personnes d'utiliser le service uniquement pour le bénéfice de personnes que vous connaissez personnellement, telles que la famille et les amis. Vous ne devez jamais utiliser le service pour envoyer des demandes ou de l'argent à des étrangers.</p>\n" +
            "\n" +
            "<p>Coralink se réserve le droit de modifier les exigences en matière d'équipement et de logiciels, si cela s'avère nécessaire pour poursuivre ou améliorer la fourniture de services par le biais des applications.</p>\n" +
            "\n" +
            "<p>Coralink se réserve le droit à tout moment de modifier, suspendre ou mettre fin à l'accès à l'application ou au service (ou à une partie de celui-ci) avec ou sans préavis. Nous pouvons également imposer des limites à l'utilisation ou à l'accès à tout service sans préavis ni responsabilité. Vous ne pouvez pas utiliser le service en violation du présent accord ou des lois, règles ou réglementations applicables. </p>\n" +
            "\n" +
            "<p>Coralink vous accorde un droit non-exclusif et non-transférable d'utiliser les services sous réserve de votre respect de cet accord. </p>\n" +
            "\n" +
            "<p>Transfert d'argent international</p>\n" +
            "\n" +
            "<p>Bien que Coralink soit heureux de pouvoir mettre WorldRemit Ltd. (World Remit) à la disposition des clients de Coralink pour effectuer leurs transactions internationales de transfert d'argent, Coralink ne fournit pas ce produit ou service directement, et ne fait aucune déclaration, garantie ou caution concernant votre utilisation de World Remit. Coralink fournit des liens vers des sites web tiers pour la commodité de ses visiteurs. Coralink n'a aucun contrôle sur les sites liés et ne fait aucune déclaration concernant le contenu, les produits ou les services disponibles sur ces sites. Ces sites peuvent avoir des normes différentes en matière de confidentialité, de sécurité et d'accessibilité. Lorsque vous accédez à un autre site web, nous vous recommandons de réviser ses conditions générales, ses politiques de confidentialité et de sécurité ainsi que toute autre politique qui pourrait y être prévue.</p>\n" +
            "\n" +
            "<p>DISPOSITIONS GÉNÉRALES</p>\n" +
            "\n" +
            "\t<p>CONDITIONS GÉNÉRALES D'UTILISATION. Vous êtes responsable de toutes les actions qui ont lieu à la suite de l'accès ou de l'utilisation de tout service, que l'accès ait été effectué par vous ou par un tiers utilisant le service. L'utilisation de notre application est gratuite. Cependant, tout appareil que vous pouvez utiliser pour accéder à notre application est sous votre seule responsabilité et si vous accédez au service par le biais d'un appareil mobile, les frais standard de votre opérateur de services mobiles ou de réseau mobile, les débits de données et autres frais peuvent s'appliquer, ce dont vous êtes seul responsable.</p>\n" +
            "\t\n" +
            "<p>Vous reconnaissez que le respect de ces conditions est conçu pour minimiser le risque d'utilisation non autorisée des applications et de préjudice pour vous, Coralink ou d'autres parties, et vous êtes donc tenu de respecter strictement ces conditions. Dans toute la mesure permise par la loi, vous serez responsable de toute responsabilité, perte, coûts ou dommages deCoralink ou à tout autre tiers résultant de votre manquement à ces conditions.</p>\n" +
            "\n" +
            "\n" +
            "\t<p>LIMITATIONS ET RESTRICTIONS D'ACCÈS. L'accès aux services peut être limité, retardé ou indisponible pendant les périodes de pointe de la demande, de volatilité du marché, de mise à niveau ou de la maintenance du système, de problèmes de système de communication ou de circonstances indépendantes de notre volonté. Coralink ne sera pas tenu responsable des problèmes résultant de ces périodes d'interruption.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>UTILISATIONS INTERDITES. Vous acceptez expressément d'utiliser les services et l'application uniquement à des fins légales. Vous acceptez de ne pas utiliser les services ou l'application à des fins illégales, abusives ou frauduleuses, y compris, mais sans s'y limiter :</p>\n" +
            "\t\n" +
            "<p>interférer avec notre capacité à vous fournir les services ou à d'autres clients ;<br>\n" +
            "\t\tviolant le droit applicable autre que les présentes conditions ;<br>\n" +
            "\t\ten évitant votre obligation de payer pour les services ;<br>\n" +
            "\t\tutiliser les services autrement que pour un usage personnel et consommateur ;<br>\n" +
            "\t\tintercepter toute communication qui ne vous est pas destinée ;<br>\n" +
            "\t\tl'envoi de toute communication commerciale non sollicitée ; ou<br>\n" +
            "\t\tsoumettre ou exposer à un tiers tout contenu qui enfreint les droits de propriété intellectuelle d'un tiers ou qui viole les droits d'un tiers, qui est offensant, diffamatoire, raciste, pornographique, illégal, préjudiciable aux mineurs, indécent ou autrement répréhensible, à la seule discrétion de Coralink.</p>\n" +
            "\t\n" +
            "<p>En outre, vous vous engagez à ne pas utiliser les services ou l'application de quelque manière que ce soit : (i) pourrait endommager, désactiver ou surcharger tout serveur ou installation de la Coralink, ou les réseaux connectés à tout serveur ou installation de Coralink, (ii) interfère avec l'utilisation et la jouissance des services par toute autre partie, ou (iii) pourrait nuire aux affaires, à la réputation ou aux employés de Coralink. Vous acceptez de ne pas revendre ou commercialiser les services, que ce soit dans un but lucratif ou autre.</p>\n" +
            "\n" +
            "\n" +
            "\t<p>PROTECTION DES DONNÉES. Coralink se conformera à toutes ses obligations en vertu de la législation applicable en matière de protection des données en ce qui concerne les données pertinentes en sa possession vous concernant. Les données collectées par nous dans le cadre des services seront traitées conformément à notre Politique de confidentialité et à toute condition du commerçant. Ces documents décrivent la manière dont nous utilisons et protégeons les informations que vous nous fournissez. Nous vous recommandons de lire attentivement ces documents.</p>\n" +
            "\t\t\n" +
            "\t\t<p>CONFIDENTIALITÉ DES INFORMATIONSToute information que vous nous fournissez sur notre application pour accéder aux services sera utilisée conformément à la politique de confidentialité du commerçant et à la nôtre.</p>\n" +
            "\t\n" +
            "\t\t\t<p>PROMOTIONSPériodiquement, Coralink, le commerçant ou d'autres tiers feront des promotions sur les applications. Ces promotions seront soumises à des conditions générales supplémentaires et ces conditions générales (y compris la date de clôture de toute promotion) seront clairement affichées sur les applications. Coralink n'est pas responsable des promotions organisées par le commerçant ou tout autre tiers et vous devez vous renseigner directement auprès des fournisseurs de services concernés avant de vous prévaloir et de vous fier aux termes et conditions d'une telle promotion. Vous devez profiter de toute promotion en toute bonne foi et ne pas utiliser abusivement tout code promotionnel qui vous est fourni.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>SERVICES ET INFORMATIONS DE TIERSDe nombreux produits et services qui peuvent être proposés à la vente, de temps en temps sur Coralink International ou par le biais de services que nous pouvons vous offrir, sont soumis, créés ou développés par des tiers. Les informations sur certains des produits et services figurant sur l'application seront soumises à des restrictions spécifiques concernant les personnes à qui ces informations peuvent être mises à disposition. Les détails de ces restrictions sont indiqués sur les pages auxquelles elles se rapportent et vous devez lire attentivement ces détails avant de passer au reste de la page concernée.\n" +
            "\t</p>\n" +
            "\n" +
            "\n" +
            "<p>Nous pouvons recevoir des honoraires et/ou des commissions de tiers pour la vente de biens et services affichés ou mis à disposition sur l'application, pour la publicité de biens et services sur l'application, ou en relation avec le nombre de visiteurs qui quittent l'application pour se rendre sur un site associé. Vous reconnaissez et consentez à ce que nous recevions ces honoraires. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>ABSENCE DE GARANTIEVous reconnaissez expressément que (a) votre utilisation des services, des applications et de tout contenu y figurant est à vos propres risques et (b) les services, les applications et tout contenu sont fournis « TELS QUELS » et « TELS QUE DISPONIBLES » sans aucune garantie d'aucune sorte. Coralink ne fait aucune garantie, réclamation ou déclaration à vous ou à un tiers, qu'elle soit expresse, implicite ou statutaire, concernant les services, les applications, le contenu, y compris, sans limitation, les garanties ou conditions de qualité, performance, adéquation, durabilité, titre, non-violation, qualité marchande, exhaustivité de l'aptitude à l'utilisation pour un but particulier. Toutes ces garanties sont par la présente expressément exclues et rejetées et vous renoncez par la présente à toute garantie de quelque nature que ce soit et libérez Coralink de cette obligation. L'accès et l'utilisation des applications sont à vos propres risques et Coralink ne déclare pas ou ne garantit pas que l'utilisation des applications ou de tout contenu téléchargé à partir de celles-ci ne causera pas de dommages à la propriété, y compris mais sans s’y limiter à la perte de données ou à l'infection par un virus informatique.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "<p>Sans se limiter à ce qui précède, Coralink ne garantit pas que les services, applications ou contenus seront toujours disponibles, accessibles, ininterrompus, opportuns, sécurisés, précis, complets, sans erreur, sans virus ou autres composants nuisibles, ou que tout défaut sera corrigé. Coralink peut choisir de ne pas fournir de services aux pays à sa seule discrétion. Nous n'autorisons personne, y compris mais sans s’y limiter aux agents et employés de Coralink, à faire des garanties en notre nom et vous ne devez pas vous fier à ces déclarations. Dans la mesure où certaines juridictions n'autorisent pas l'exclusion de certaines garanties, ces exclusions peuvent ne pas s'appliquer à vous. Pour les besoins de ce paragraphe, « Coralink » inclut nos sociétés mères, filiales et entités légales affiliées et tous leurs directeurs, responsables, agents, concédants et employés. Cette disposition restera en vigueur après l'expiration ou la résiliation du présent accord.</p>\n" +
            "\n" +
            "\n" +
            "CESSATION DE SERVICECoralink peut immédiatement suspendre, annuler, modifier ou restreindre les Services ou votre utilisation des Services, le tout sans préavis ni responsabilité, si :<br>\n" +
            "\t\n" +
            "\tvous violez cet accord ;<br>\n" +
            "\tCoralink vous a prévenu ;<br>\n" +
            "\timmédiatement en cas de violation par vous de ces conditions ou lorsque Coralink croit raisonnablement que vous êtes en violation de ces conditions ;\n" +
            "\tCoralink doit effectuer la maintenance ou la mise à niveau des services ou de l'application, ou de l'infrastructure sous-jacente qui vous permet d'utiliser les services ou l'application (vous ne pourrez pas demander de dommages et intérêts pour une telle suspension ou limitation d'utilisation) ; et\n" +
            "\til est déterminé par une autorité gouvernementale que la fourniture de l'un des services est contraire à une loi, une règle ou un règlement.<br>\n" +
            "<p>Coralink se réserve le droit, en agissant raisonnablement, de refuser de traiter ou d'annuler toute transaction suite à la résiliation de cet accord ou à la suspension ou au retrait des services. Coralink n'est pas responsable de toute perte que vous pourriez subir suite à une transaction non traitée dans le cadre des services après la résiliation de l'accord ou après toute suspension ou retrait des services.</p>\n" +
            "\n" +
            "\n" +
            "\t<p>SERVICES ET INFORMATIONS DE TIERS. Coralink ne vérifiera pas l'exactitude ou l'exhaustivité des informations, ni l'adéquation ou la qualité des produits et services offerts par des tiers. Vous devez consulter les conditions générales du service concerné avant de conclure une transaction en rapport avec le service.</p>\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t<p>PROPRIÉTÉ INTELLECTUELLEAux fins des présentes conditions, on entend par « droits de propriété intellectuelle » tous les droits d'auteur, les brevets, les marques déposées et non déposées, les droits sur les dessins et modèles déposés et non déposés, les droits sur les bases de données et les droits sur la topographie et autres droits de propriété intellectuelle, tous les droits d'intenter une action en contrefaçon, tous les droits de demander une protection au titre de l'un des droits susmentionnés et toutes les autres formes ou protections de nature similaire ou ayant un effet équivalent ou similaire à l'un de ces droits qui peuvent subsister partout dans le monde.</p>\n" +
            "\t\n" +
            "<p>Vous ne pouvez télécharger, utiliser, visualiser et afficher les applications (et les droits de propriété intellectuelle y afférents) que dans le but d'utiliser les services et conformément aux conditions du présent accord. Sauf indication contraire, les droits de propriété intellectuelle et le contenu des applications sont la propriété de Coralink ou de ses concédants de licence. La reproduction, la copie, la modification, l'altération ou l'adaptation de tout ou partie du contenu des applications (y compris tout graphique ou marque déposée) sous quelque forme que ce soit est interdite sans le consentement préalable de Coralink, autre que celle que vous êtes autorisé par Coralink à imprimer ou à télécharger pour un usage personnel et non commercial.</p>\n" +
            "\n" +
            "<p>Vous reconnaissez que nous sommes les propriétaires ou les licenciés d'un certain nombre de marques commerciales, y compris Coralink, et que le commerçant et tout autre fournisseur tiers sont propriétaires ou licenciés de leurs marques de commerce. Rien de ce qui est contenu dans le présent document ne doit être interprété comme vous conférant un droit, un titre ou un intérêt dans lesdites marques ou dans les marques et les droits d'auteur. Nous nous réservons le droit de modifier les services ou l'application, y compris de les retirer complètement. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "\n" +
            "\t\n" +
            "\t\t<p>SÉCURITÉ, MAINTENANCE ET DISPONIBILITÉ. Vous reconnaissez et acceptez que les communications électroniques, l'internet, les lignes téléphoniques ou les moyens de télécommunication par SMS peuvent ne pas être sécurisés, et que les communications via ces moyens peuvent être interceptées par des personnes non autorisées ou livrées de manière incorrecte. En conséquence, nous ne pouvons pas garantir la confidentialité des communications via ces médias, bien que nous mettions en place des mesures de sécurité appropriées pour protéger ces méthodes de communication. Vous reconnaissez et acceptez que ces événements peuvent se produire et que Coralink ne porte aucune responsabilité lorsque de tels événements se produisent.</p>\n" +
            "\t\t\n" +
            "\t\t\t<p>\n" +
            "\tINDEMNISATIONVous acceptez d'indemniser et de tenir Coralink, son commerçant, ses fournisseurs, ses vendeurs, et leurs filiales, affiliés, officiers, directeurs, agents, partenaires, employés et consultants respectifs, protégé de toute réclamation ou demande. Ceci inclut l'indemnisation des frais d'avocats raisonnables, effectués par tout tiers en raison de ou découlant de votre utilisation du service, de votre connexion au service, de votre violation de l'accord ou de toute loi, ou de votre violation de tout droit d'un tiers.</p>\n" +
            "\t\t\t<p>\n" +
            "\t\t\tRESPONSABILITÉ LIMITÉE. DANS LA MESURE MAXIMALE PERMISE PAR LA LOI APPLICABLE, CORALINK NE SERA EN AUCUN CAS RESPONSABLE ENVERS VOUS OU TOUT TIERS DE TOUT DOMMAGE ACCESSOIRE, SPÉCIAL, INDIRECT, CONSÉCUTIF, EXEMPLAIRE OU PUNITIF, QUEL QU'IL SOIT, Y COMPRIS, MAIS SANS S'Y LIMITER, LES DOMMAGES POUR PERTE DE BÉNÉFICES, PERTE DE DONNÉES, INTERRUPTION D'ACTIVITÉ OU TOUT AUTRE DOMMAGE OU PERTE COMMERCIALE, DÉCOULANT DE OU LIÉS AUX SERVICES ET AU CONTENU DE CEUX-CI, Y COMPRIS, MAIS SANS S'Y LIMITER, LE PAIEMENT DE FACTURES, LE RECHARGEMENT ET LA DISTRIBUTION DE CARTES-CADEAUX, LES PRODUITS ET SERVICES CONNEXES, LE CONTENU DES UTILISATEURS, LES SERVICES DE TIERS ET/OU LE MATÉRIEL DE TIERS, QUELLE QU'EN SOIT LA CAUSE, QUELLE QUE SOIT LA THÉORIE DE LA RESPONSABILITÉ (CONTRAT, GARANTIE, DÉLIT (Y COMPRIS LA NÉGLIGENCE, QU'ELLE SOIT ACTIVE, PASSIVE OU IMPUTÉE), RESPONSABILITÉ DU FAIT DES PRODUITS, RESPONSABILITÉ STRICTE OU AUTRE THÉORIE) ET MÊME SI CORALINK A ÉTÉ INFORMÉ DE LA POSSIBILITÉ DE TELS DOMMAGES.  </p>\n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "\n" +
            "<p>CELA NE LIMITE EN AUCUNE FAÇON NOTRE RESPONSABILITÉ EN CAS DE DÉCÈS OU DE BLESSURE CORPORELLE CAUSÉS PAR NOTRE NÉGLIGENCE OU POUR TOUTE AUTRE QUESTION POUR LAQUELLE IL SERAIT ILLÉGAL D'EXCLURE NOTRE RESPONSABILITÉ. CORALINK N'EST PAS RESPONSABLE DE L'UTILISATION DES APPLICATIONS ET/OU SERVICES EN RELATION AVEC TOUTE ACTIVITÉ NON AUTORISÉE, ILLÉGALE, FRAUDULEUSE, OFFENSANTE, VIOLENTE, IMMORALE OU INDÉCENTE. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>EN AUCUN CAS LA RESPONSABILITÉ TOTALE DE CORALINK, QU'ELLE SOIT CONTRACTUELLE, DE GARANTIE, DÉLICTUELLE (Y COMPRIS LA NÉGLIGENCE, QU'ELLE SOIT ACTIVE, PASSIVE OU IMPUTÉE), DE RESPONSABILITÉ DU FAIT DES PRODUITS, DE RESPONSABILITÉ STRICTE OU AUTRE THÉORIE, DÉCOULANT DE L'UTILISATION OU DE L'INCAPACITÉ À UTILISER LES SERVICES OU S'Y RAPPORTANT, NE DÉPASSERA PAS CINQUANTE DOLLARS (50,00 $), LORSQUE LA FAUTE INCOMBE UNIQUEMENT À CORALINK. IL N'EXISTE POUR VOUS AUCUN DROIT D'INDEMNISATION À L'ENCONTRE DE CORALINK. EN OUTRE, CORALINK N'ENCOURRA AUCUNE RESPONSABILITÉ INDÉPENDANTE OU TIERCE OU RESPONSABILITÉ INDIRECTE EN RELATION AVEC LE NON-RESPECT PAR VOS SOINS DES TERMES ET CONDITIONS CONTENUS ET RÉFÉRENCÉS ICI OU SUR D'AUTRES SITES WEB LIÉS ET EXPLOITÉS INDÉPENDAMMENT PAR DES TIERS</p>\n" +
            "\n" +
            "\n" +
            "<p>SÉVÉRABILITÉSi, à tout moment, une disposition du présent accord (ou toute partie d'une disposition du présent accord) est ou devient illégale, invalide ou inapplicable, cela n'affectera pas ou n'entravera pas la légalité, la validité ou l'applicabilité du reste du présent accord (y compris le reste d'une disposition dont une partie seulement est ou est devenue illégale, invalide ou inapplicable).</p>\n" +
            "\t\t\n" +
            "\t<p>RENONCEMENTToute renonciation à une violation ou à un manquement à l'une des dispositions du présent accord ne doit pas être interprétée comme une renonciation à toute violation ultérieure de la même disposition ou d'autres dispositions, et tout retard ou omission de notre part à exercer ou à se prévaloir d'un droit, d'un pouvoir ou d'un privilège ne constitue pas une renonciation à toute violation ou à tout manquement de votre part.</p>\n" +
            "\t\t\n" +
            "\t\n" +
            "<p>DROIT APPLICABLE. Le présent accord est régi par les lois de Sainte-Lucie et sera interprété conformément à celles-ci, et les tribunaux de Sainte-Lucie auront la compétence exclusive pour résoudre tout litige en rapport avec celles-ci.</p>\n" +
            "\t\t\n" +
            "\t\n" +
            "\n" +
            "<p>AVIS. Sauf disposition expresse, toute notification que nous devons vous adresser en rapport avec l'objet du présent accord peut être faite par courrier électronique ou via les applications.</p>\n" +
            "\t\n" +
            "\n" +
            "<p>COORDONNÉESSi vous avez des questions concernant cet accord ou des plaintes ou si vous avez besoin d'aide concernant les applications ou les services que vous avez achetés, nous sommes toujours là pour vous aider. Veuillez nous contacter en utilisant les coordonnées </p>";

    /**
     * Any addition here counts toward the 65535-byte limit for one string constant. In that count
     * é, à or « takes two bytes and ’ takes three. For example, a 200-character sentence with 15
     * two-byte letters adds 185 + 30 = 215 bytes, not 200. Some list blocks here use <ul> with
     * <li> items and others use bare lines ended by <br>, so check which form a section uses
     * before adding an entry to it. Straight apostrophes need no escape inside this double-quoted
     * literal.
     */
    public static String privacyHtmlFr = "<p><strong>POLITIQUE DE CONFIDENTIALITÉ</strong></p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Coralink s'engage à respecter votre vie privée et à se conformer aux lois applicables en matière de protection des données et de la vie privée. Cette déclaration de confidentialité est fournie pour vous aider à comprendre comment nous pouvons collecter, utiliser, protéger et traiter vos informations personnelles.    </p>\n" +
            "\n" +
            "<p>Vous reconnaissez qu'en fournissant vos informations personnelles à Coralink, vous consentez au traitement de vos données conformément à la présente déclaration de confidentialité.    </p>\n" +
            "\n" +
            "<p>Vous devez lire cette déclaration de politique de confidentialité en gardant à l'esprit que</p>\n" +
            "\n" +
            "Elle doit être lue en même temps que les conditions d'utilisation de nos services, y compris les sites web, les applications et nos produits et services.<br>\n" +
            "\tElle couvre toutes les entreprises, filiales et entités de Coralink dans tous les pays où elle opère et qui n'ont pas de politique de confidentialité distincte.<br>\n" +
            "</ol><p><b>Informations que nous recueillons</b></p>\n" +
            "\n" +
            "<p>Nous recueillons toutes les informations que vous fournissez lorsque vous utilisez nos services. Si vous remplissez par exemple un formulaire, nous recueillons les informations que vous fournissez dans le formulaire que vous nous soumettez.</p>\n" +
            "\n" +
            "<p>Nous recueillons également des informations sur la façon dont vous utilisez nos services.</p>\n" +
            "\n" +
            "<p>Nous pouvons recevoir des informations vous concernant de la part d'entreprises que nous possédons, conformément aux conditions que ces entreprises ont avec vous.</p>\n" +
            "\n" +
            "<p>Nous recueillons des informations auprès d'autres personnes susceptibles de nous communiquer des informations vous concernant. Notre client peut par exemple vous envoyer un message, auquel cas nous recueillons votre numéro de téléphone portable.</p>\n" +
            "\n" +
            "<p>Si vous utilisez nos services pour acheter d'autres services chez nous ou chez des tiers, nous pouvons recueillir vos informations de paiement. Vous pouvez par exemple utiliser votre carte sur notre site web ou notre application pour payer les biens et services que vous nous achetez.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Exemples d'informations que nous recueillons</b></p>\n" +
            "\n" +
            "<p>En fonction des services que vous souhaitez recevoir de notre part, nous pouvons collecter les éléments suivants une fois que vous nous les avez soumis :</p>\n" +
            "\n" +
            "Les coordonnées (telles que le nom, l'adresse, l'adresse électronique et le numéro de téléphone) ;<br>\n" +
            "\tDes informations d'identification (telles que le numéro d'identification du passeport, le numéro d'enregistrement fiscal ou le numéro de sécurité sociale, le permis de conduire, la date de naissance) ;<br>\n" +
            "\tDes informations démographiques (telles que la tranche d'âge, l'état civil, le sexe) ;<br>\n" +
            "\tDes photographies telles que celles que vous pouvez soumettre pour des concours ou des prix ;<br>\n" +
            "\tDes informations spécifiques aux produits (telles que la préférence, le groupe fermé d'utilisateurs (CUG), les amis et la famille que vous avez choisi d'inclure dans votre plan de service, la limite de crédit) ;<br>\n" +
            "\tDes informations bancaires (telles que le débit direct et les opérations bancaires de paiement de factures connexes)<br>\n" +
            "\tLes informations relatives aux comptes de service (telles que l'utilisation des appels, le solde des comptes, l'historique des transactions, les informations sur le crédit, la facturation, les points de fidélité). <br>\n" +
            "</ul><p><b>Où et quand recueillons-nous ces informations</b></p>\n" +
            "\n" +
            "<p>Nous recueillons généralement des informations lorsque vous utilisez vos appareils pour accéder à nos services, y compris lorsque vous :</p>\n" +
            "\n" +
            "Utilisez la large gamme de produits et services proposés par Coralink, pour lesquels vous pouvez choisir d'accepter ou de refuser ;<br>\n" +
            "\tVous renseignez auprès des clients, vous inscrivez pour obtenir des informations ou d'autres services ; <br>\n" +
            "\tRépondez à nos communications (SMS, e-mails, questionnaires ou enquêtes) ; <br>\n" +
            "\tInteragissez avec les sites web de Coralink, en soumettant par exemple un formulaire de candidature, en remplissant un formulaire d'enquête, en utilisant des services en ligne. (Si votre navigateur a activé les cookies Internet, il peut faciliter le suivi par Coralink des préférences personnelles, des pages visitées, etc ;)<br>\n" +
            "\tParticipez aux pages de médias sociaux de Coralink comme Facebook ; <br>\n" +
            "\tParticipez aux événements promotionnels, aux programmes d'incitation ou de fidélisation de Coralink ;<br>\n" +
            "\tFournissez des informations par l'intermédiaire des centres d'appels clients, des distributeurs et des canaux de vente de Coralink ou de toute autre société affiliée ou relation d'affaires avec Coralink par laquelle vous avez consenti à fournir vos informations personnelles. <br>\n" +
            "<p><b>Messagerie intégrée à l'application</b></p> \n" +
            "\t\n" +
            "\t\t<p>La fonction de messagerie intégrée à l'application Coralink Call International nécessite l'accès à vos contacts pour déterminer si les numéros de téléphone existants sont des clients Coralink Call International. Nous ne partageons ni ne vendons vos numéros de téléphone de contact et n'utilisons les numéros de téléphone qu'à des fins de messagerie dans l'application. Les numéros de téléphone des contacts sont stockés avec le message intégré à l'application envoyé à ce numéro. Vous pouvez supprimer le numéro de téléphone et le message du contact en appuyant sur le message et en sélectionnant Supprimer. En cliquant sur le bouton Autoriser l'accès ci-dessous, vous acceptez d'autoriser Coralink Call International à utiliser vos numéros de téléphone comme indiqué ci-dessus.</p></ul><p><b>Applications mobiles</b></p>\n" +
            "\n" +
            "<p>Coralink peut de temps en temps vous proposer et vous demander de participer à diverses applications mobiles afin d'améliorer l'expérience de l'utilisateur. Si vous choisissez de vous inscrire à une application, nous pouvons obtenir des informations sur vous et/ou votre appareil mobile. Coralink utilisera les informations recueillies conformément à la présente déclaration de confidentialité. Vous pouvez mettre fin à la collecte de vos informations personnelles à tout moment en désinstallant les applications concernées pour lesquelles vous vous êtes inscrit ou en nous contactant et en nous demandant de vous désinscrire. </p>\n" +
            "\n" +
            "<p>Coralink peut également proposer des applications développées par des tiers pour enrichir votre expérience. Lorsque vous téléchargez une application tierce sur votre appareil mobile, la filiale tierce peut recueillir des informations vous concernant en rapport avec votre téléchargement ou votre utilisation de cette application. Coralink n'est pas responsable de la collecte ou de l'utilisation d'informations par une application tierce. Coralink vous recommande de lire attentivement la déclaration de confidentialité de chaque application tierce avant de la télécharger ou de l'utiliser.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Sites liés</b></p>\n" +
            "\n" +
            "<p>Les sites Web de la Coralink peuvent contenir des liens vers des sites tiers non contrôlés par la Coralink ou couverts par cette déclaration de politique de confidentialité, tels que ceux appartenant aux distributeurs de Coralink, les sites web co-marqués offerts en partenariat avec un partenaire commercial, ou les sites indépendants d'évaluation des produits. Coralink vous recommande de vérifier la déclaration de confidentialité des autres sites que vous visitez avant de fournir des informations personnelles.</p>\n" +
            "\n" +
            "<p><b>Comment nous utilisons les informations</b></p>\n" +
            "\n" +
            "<p>Les informations collectées par Coralink seront utilisées pour les objectifs indiqués au moment de leur collecte et sous réserve des préférences que vous aurez indiquées. Nous pouvons autrement utiliser vos informations pour aider à résoudre des problèmes liés au service, au support technique, à des fins de facturation, pour améliorer votre expérience du service client en vous fournissant des produits et services spécifiques adaptés à vos besoins, pour des campagnes de marketing générales, la protection du réseau, la conformité légale et réglementaire.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Partage</b></p>\n" +
            "\n" +
            "<p>Coralink ne vend, n'échange, ne transfère ou ne partage pas vos informations, sauf dans les cas suivants :</p>\n" +
            "\n" +
            "comme l'exige la loi, par exemple en liaison avec une citation à comparaître, une enquête gouvernementale, un litige, une résolution de conflit ou une procédure judiciaire similaire ;<br>\n" +
            "\tlorsque nous pensons en toute bonne foi que la divulgation est nécessaire pour protéger nos droits, assurer votre sécurité, enquêter sur une fraude ou répondre à une demande des services répressifs ;<br>\n" +
            "\tavec les prestataires de services Coralink, et les tiers sous contrat qui travaillent pour notre compte et qui n'ont pas le droit indépendant d'utiliser les informations auxquelles ils ont accès ou que nous leur divulguons. Coralink s'assure que toutes ces tierces parties ont signé des contrats qui comprennent des clauses de confidentialité et de protection des données ;<br>\n" +
            "\tavec nos partenaires commerciaux pour les activités de marketing de Coralink, dans ce cas, aucune information spécifique d'identification personnelle n'est fournie, car cette information est généralement agrégée ;<br>\n" +
            "\tavec des tiers à des fins de recherche et de développement ; dans ce cas, aucune information spécifique permettant d'identifier une personne n'est fournie ; <br>\n" +
            "\tavec nos filiales et sociétés affiliées au sein du groupe de sociétés Coralink ;<br>\n" +
            "</ul><p>Nous pouvons partager et transférer vos informations à nos vendeurs, partenaires, fournisseurs (ensemble « nos prestataires de services » à travers le monde. Ces fournisseurs de services ont signé des contrats avec nous qui prévoient une obligation stricte de garder toutes les informations personnelles confidentielles et de ne les utiliser qu'aux fins pour lesquelles nous les avons engagés, conformément à des politiques strictes conformes à notre engagement de garder vos informations confidentielles et sécurisées.      </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Transferts et stockage des données</b></p>\n" +
            "\n" +
            "<p>Il est possible que nous devions transférer des données à des juridictions autres que celle où nous recueillons ces informations. Dans ces circonstances, Coralink assurera des transferts de données sécurisés en utilisant des technologies et des pratiques sûres pour protéger les données contre tout accès non autorisé ou toute interception. Lorsqu'un tel transfert est effectué vers une société autre que Coralink, nous nous assurerons que nous avons signé des contrats contenant les clauses de protection pertinentes.</p>\n" +
            "\n" +
            "<p>Nonobstant ce qui précède, veuillez noter que les communications sur l'internet public, telles que les courriels, les webmails et les télécopies, ne sont pas sécurisées si elles ne sont pas cryptées. Vos communications peuvent passer par plusieurs pays avant d'être acheminées - c'est la nature du World Wide Web/Intranet. Coralink ne peut être tenu responsable de tout accès non autorisé ou de toute perte d'informations personnelles échappant à notre contrôle. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Conservation des données</b></p>\n" +
            "\n" +
            "<p>Coralink conserve les données pendant une période de temps spécifique, mais certaines données peuvent être conservées plus longtemps si la législation du territoire sur lequel le service spécifique est exploité l'exige.   </p>\n" +
            "\n" +
            "<p> </p>\n" +
            "\n" +
            "<p><b>Sécurité</b></p>\n" +
            "\n" +
            "<p>Nous sommes soucieux de préserver la confidentialité de vos informations. Nous fournissons des garanties physiques, électroniques et procédurales pour protéger les informations que nous traitons et conservons. Nous limitons par exemple l'accès à ces informations aux employés et sous-traitants autorisés qui ont besoin de les connaître pour exploiter, développer ou améliorer nos services. Nous faisons également appel à des technologies bien connues, notamment, mais pas exclusivement, au pare-feu, à la détection des intrusions, au protocole SSL (Secure Sockets Layer), à l'évaluation de la routine de la vulnérabilité du réseau et à la surveillance de son réseau 24 heures sur 24, 7 jours sur 7. Sachez que, bien que nous nous efforcions d'assurer une sécurité raisonnable des informations que nous traitons et conservons, aucun système de sécurité ne peut empêcher toutes les violations potentielles de la sécurité.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Cookies/Technologies de traçage</b></p>\n" +
            "\n" +
            "<p>Les sites web Coralink utilisent des technologies Internet courantes, telles que les cookies et les balises web, pour suivre l'interaction des utilisateurs avec les sites, se souvenir des préférences des utilisateurs et maximiser l'expérience et les performances du site et des services. L'utilisation de cookies sur nos sites web vous offre par exemple des avantages, tels que la possibilité de remplir automatiquement les champs des formulaires, de fournir des détails sur la dernière fois que vous vous êtes connecté en ligne. Vous pouvez désactiver le cookie et les informations ne seront pas collectées. Veuillez vous référer aux instructions d'aide de votre navigateur pour en savoir plus sur les cookies et sur la manière de gérer leur utilisation. Si vous choisissez de refuser les cookies, certaines des fonctionnalités d'un site web peuvent être altérées.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Consentement et retrait de votre consentement</b></p>\n" +
            "\n" +
            "<p>En acceptant la présente politique de confidentialité, vous nous autorisez à traiter vos données personnelles spécifiquement aux fins identifiées. En continuant à utiliser nos services, vous acceptez la présente politique de confidentialité. Si vous souhaitez retirer votre consentement à la poursuite de la collecte de vos informations personnelles, vous devez immédiatement exercer les possibilités de refus disponibles dans les conditions générales régissant le service que vous recevez de notre part ou suivre les instructions dans la cause Support et demandes de renseignements sur la vie privée ci-dessous. Si vous choisissez d'utiliser nos sites ou nos services après un tel retrait, nous supposerons que votre consentement a été rétabli et nous recueillerons les informations que vous nous aurez fournies. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Assistance et renseignements sur la protection de la vie privée </b></p>\n" +
            "\n" +
            "<p>Si vous avez des préoccupations ou des questions concernant la présente déclaration de confidentialité ou si vous souhaitez mettre à jour vos informations personnelles ou mettre fin à la collecte de vos informations personnelles, veuillez nous contacter à l'adresse privacy@coralink.example ou nous appeler sur l'une des lignes d'assistance clientèle prévues dans le service auquel vous avez souscrit.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Modifications de la déclaration de confidentialité</b></p>\n" +
            "\n" +
            "<p>Coralink se réserve le droit d'amender ou de modifier cette politique de confidentialité à tout moment et en réponse aux changements de la législation applicable en matière de protection des données et de la vie privée. Toute modification de ce type, ainsi que la politique révisée, seront publiées sur notre site web. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Date de la dernière révision : Mai 2018</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>POLITIQUE DE PROTECTION DE LA VIE PRIVÉE</b></p>\n" +
            "\n" +
            "<p>Coralink s'engage à respecter votre vie privée et à se conformer aux lois applicables en matière de protection des données et de la vie privée. Cette déclaration de confidentialité est fournie pour vous aider à comprendre comment nous pouvons collecter, utiliser, protéger et traiter vos informations personnelles.    </p>\n" +
            "\n" +
            "<p>Vous reconnaissez qu'en fournissant vos informations personnelles à Coralink, vous consentez au traitement de vos données conformément à la présente déclaration de confidentialité.    </p>\n" +
            "\n" +
            "<p>Vous devez lire cette déclaration de politique de confidentialité en gardant à l'esprit que :</p>\n" +
            "\n" +
            "Elle doit être lue en même temps que les conditions d'utilisation de nos services, y compris les sites web, les applications et nos produits et services.<br>\n" +
            "\tElle couvre toutes les entreprises, filiales et entités de Coralink dans tous les pays où elle opère et qui n'ont pas de politique de confidentialité distincte.<br>\n" +
            "</ol><p><b>Informations que nous recueillons</b></p>\n" +
            "\n" +
            "<p>Nous recueillons toutes les informations que vous fournissez lorsque vous utilisez nos services. Si vous remplissez un formulaire, par exemple, nous recueillons les informations que vous fournissez dans le formulaire que vous nous soumettez.</p>\n" +
            "\n" +
            "<p>Nous recueillons également des informations sur la façon dont vous utilisez nos services.</p>\n" +
            "\n" +
            "<p>Nous pouvons recevoir des informations vous concernant de la part d'entreprises que nous possédons, conformément aux conditions que ces entreprises ont avec vous.</p>\n" +
            "\n" +
            "<p>Nous recueillons des informations auprès d'autres personnes susceptibles de nous communiquer des informations vous concernant. Notre client peut par exemple vous envoyer un message, auquel cas nous recueillons votre numéro de téléphone portable.</p>\n" +
            "\n" +
            "<p>Si vous utilisez nos services pour acheter d'autres services chez nous ou chez des tiers, nous pouvons recueillir vos informations de paiement. Vous pouvez par exemple utiliser votre carte sur notre site web ou notre application pour payer les biens et services que vous nous achetez.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Exemples d'informations que nous recueillons</b></p>\n" +
            "\n" +
            "<p>En fonction des services que vous souhaitez recevoir de notre part, nous pouvons collecter les éléments suivants une fois que vous nous les avez soumis :</p>\n" +
            "\n" +
            "<ul>\n" +
            "<li>Les coordonnées (telles que le nom, l'adresse, l'adresse électronique et le numéro de téléphone) ;</li>\n" +
            "\t<li>Les informations relatives aux comptes de service (telles que l'utilisation des appels, le solde des comptes, l'historique des transactions, les informations sur le crédit, la facturation, les points de fidélité). </li>\n" +
            "\t<li>contacter les numéros de téléphone pour vérifier les clients existants de Coralink Call International pour la messagerie texte intégrée à l'application</li>\n" +
            "</ul>\n" +
            "\n" +
            "<p>Nous recueillons généralement des informations lorsque vous utilisez vos appareils pour accéder à nos services, y compris pour :</p>\n" +
            "\n" +
            "Utiliser la large gamme de produits et services proposés par Coralink, pour lesquels vous pouvez choisir d'accepter ou de refuser ;<br>\n" +
            "\tSe renseigner auprès des clients, s'inscrire pour obtenir des informations ou d'autres services ; <br>\n" +
            "\tRépondre à nos communications (SMS, e-mails, questionnaires ou enquêtes) ; <br>\n" +
            "\tInteragir avec les sites web de Coralink, par exemple en soumettant un formulaire de candidature, en remplissant un formulaire d'enquête, en utilisant des services en ligne. (Si votre navigateur a activé les cookies Internet, il peut faciliter le suivi par Coralink des préférences personnelles, des pages visitées, etc ;)<br>\n" +
            "\tParticipez aux pages de médias sociaux de Coralink comme Facebook ; <br>\n" +
            "\tParticiper aux événements promotionnels, aux programmes d'incitation ou de fidélisation de Coralink ;<br>\n" +
            "\tFournir des informations par l'intermédiaire des centres d'appels clients, des distributeurs et des canaux de vente de Coralink ou de toute autre société affiliée ou relation d'affaires avec Coralink par laquelle vous avez consenti à fournir vos informations personnelles. <br>\n" +
            "</ul><p><b>Applications mobiles</b></p>\n" +
            "\n" +
            "<p>Coralink peut de temps en temps vous proposer et vous demander de participer à diverses applications mobiles afin d'améliorer l'expérience de l'utilisateur. Si vous choisissez de vous inscrire sur une application, nous pouvons obtenir des informations sur vous et/ou votre appareil mobile. Coralink utilisera les informations recueillies conformément à la présente déclaration de confidentialité. Vous pouvez mettre fin à la collecte de vos informations personnelles à tout moment en désinstallant les applications concernées pour lesquelles vous vous êtes inscrit ou en nous contactant et en nous demandant de vous désinscrire. </p>\n" +
            "\n" +
            "<p>Coralink peut également proposer des applications développées par des tiers pour enrichir votre expérience. Lorsque vous téléchargez une application tierce sur votre appareil mobile, la filiale tierce peut recueillir des informations vous concernant en rapport avec votre téléchargement ou votre utilisation de cette application. Coralink n'est pas responsable de la collecte ou de l'utilisation d'informations par une application tierce. Coralink vous recommande de lire attentivement la déclaration de confidentialité de chaque application tierce avant de la télécharger ou de l'utiliser.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Sites liés</b></p>\n" +
            "\n" +
            "<p>Les sites Web de Coralink peuvent contenir des liens vers des sites tiers non contrôlés par Coralink ou couverts par cette déclaration de politique de confidentialité, tels que ceux appartenant aux distributeurs de Coralink, les sites Web co-marqués offerts en conjonction avec un partenaire commercial, ou les sites indépendants d'évaluation des produits. Coralink vous recommande de vérifier la déclaration de confidentialité des autres sites que vous visitez avant de fournir des informations personnelles.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Comment utilisons-nous les informations</b></p>\n" +
            "\n" +
            "<p>Les informations collectées par Coralink seront utilisées pour les objectifs indiqués au moment de leur collecte et sous réserve des préférences que vous aurez indiquées. Nous pouvons autrement utiliser vos informations pour aider à résoudre des problèmes liés au service, au support technique, à des fins de facturation, pour améliorer votre expérience du service client en vous fournissant des produits et services spécifiques adaptés à vos besoins, pour des campagnes de marketing générales, la protection du réseau, la conformité légale et réglementaire.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Partage</b></p>\n" +
            "\n" +
            "<p>Coralink ne vend, n'échange, ne transfère ou ne partage pas vos informations, sauf dans les cas suivants</p>\n" +
            "\n" +
            "comme l'exige la loi, par exemple en liaison avec une citation à comparaître, une enquête gouvernementale, un litige, une résolution de conflit ou une procédure judiciaire similaire ;<br>\n" +
            "\tlorsque nous pensons en toute bonne foi que la divulgation est nécessaire pour protéger nos droits, assurer votre sécurité, enquêter sur une fraude ou répondre à une demande des services répressifs ;<br>\n" +
            "\tavec les prestataires de services Coralink, et les tiers sous contrat qui travaillent pour notre compte et qui n'ont pas le droit indépendant d'utiliser les informations auxquelles ils ont accès ou que nous leur divulguons. Coralink s'assure que toutes ces tierces parties ont signé des contrats qui comprennent des clauses de confidentialité et de protection des données ;<br>\n" +
            "\tavec nos partenaires commerciaux pour les activités de marketing de Coralink ; dans ce cas, aucune information spécifique d'identification personnelle n'est fournie, car ces informations sont généralement agrégées ;<br>\n" +
            "\tavec des tiers à des fins de recherche et de développement ; dans ce cas, aucune information spécifique permettant d'identifier une personne n'est fournie ; <br>\n" +
            "\tavec nos filiales et sociétés affiliées au sein du groupe de sociétés Coralink ;<br>\n" +
            "</ul><p>Nous pouvons partager et transférer vos informations à nos vendeurs, partenaires, fournisseurs (ensemble « nos prestataires de services » à travers le monde. Ces fournisseurs de services ont signé des contrats avec nous qui prévoient une obligation stricte de garder toutes les informations personnelles confidentielles et de ne les utiliser qu'aux fins pour lesquelles nous les avons contractées, conformément à des politiques strictes conformes à notre engagement de garder vos informations confidentielles et sécurisées.      </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Transferts et stockage des données</b></p>\n" +
            "\n" +
            "<p>Il se peut que nous devions transférer des données à des juridictions autres que celle où nous recueillons ces informations. Dans ces circonstances, Coralink assurera des transferts de données sécurisés en utilisant des technologies et des pratiques sûres pour protéger les données contre tout accès non autorisé ou toute interception. Lorsqu'un tel transfert est effectué vers une société autre que Coralink, nous nous assurerons que nous avons signé des contrats contenant les clauses de protection pertinentes.</p>\n" +
            "\n" +
            "<p>Nonobstant ce qui précède, veuillez noter que les communications sur l'internet public, telles que les emails, les webmails et les télécopies, ne sont pas sécurisées si elles ne sont pas cryptées. Vos communications peuvent passer par plusieurs pays avant d'être acheminées - c'est la nature du World Wide Web/Intranet. Coralink ne peut être tenu responsable de tout accès non autorisé ou de toute perte d'informations personnelles échappant à notre contrôle. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Conservation des données</b></p>\n" +
            "\n" +
            "<p>Coralink conserve les données pendant une période de temps spécifique, mais certaines données peuvent être conservées plus longtemps si la législation du territoire sur lequel le service spécifique est exploité l'exige.    </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Sécurité</b></p>\n" +
            "\n" +
            "<p>Nous sommes soucieux de préserver la confidentialité de vos informations. Nous fournissons des garanties physiques, électroniques et procédurales pour protéger les informations que nous traitons et conservons. Nous limitons par exemple l'accès à ces informations aux employés et sous-traitants autorisés qui ont besoin de les connaître pour exploiter, développer ou améliorer nos services. Nous faisons également appel à des technologies bien connues, notamment, mais pas exclusivement, les pare-feu, la détection des intrusions, le protocole SSL (Secure Sockets Layer), l'évaluation de routine de la vulnérabilité du réseau et la surveillance de son réseau 24 heures sur 24, 7 jours sur 7. Sachez que, bien que nous nous efforcions d'assurer une sécurité raisonnable des informations que nous traitons et conservons, aucun système de sécurité ne peut empêcher toutes les violations potentielles de la sécurité.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Cookies/Technologies de traçage</b></p>\n" +
            "\n" +
            "<p>Les sites web Coralink utilisent des technologies Internet courantes, telles que les cookies et les balises web, pour suivre l'interaction des utilisateurs avec les sites, se souvenir des préférences des utilisateurs et maximiser l'expérience et les performances du site et des services. L’utilisation de cookies sur nos sites web vous offre par exemple des avantages, tels que la possibilité de remplir automatiquement les champs des formulaires, de fournir des détails sur la dernière fois que vous vous êtes connecté en ligne. Vous pouvez désactiver les cookies et les informations ne seront pas collectées. Veuillez vous référer aux instructions d'aide de votre navigateur pour en savoir plus sur les cookies et sur la manière de gérer leur utilisation. Si vous choisissez de refuser les cookies, certaines des fonctionnalités d'un site web peuvent être altérées.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Consentement et retrait de votre consentement</b></p>\n" +
            "\n" +
            "<p>En acceptant la présente politique de confidentialité, vous nous autorisez à traiter vos données personnelles spécifiquement aux fins identifiées. En continuant à utiliser nos services, vous acceptez la présente politique de confidentialité. Si vous souhaitez retirer votre consentement à la poursuite de la collecte de vos informations personnelles, vous devez immédiatement exercer les possibilités de refus disponibles dans les conditions générales régissant le service que vous recevez de notre part ou suivre les instructions dans la cause Support et demandes de renseignements sur la vie privée ci-dessous. Si vous choisissez d'utiliser nos sites ou nos services après un tel retrait, nous supposerons que votre consentement a été rétabli et nous recueillerons les informations que vous nous aurez fournies. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Assistance et renseignements sur la protection de la vie privée </b></p>\n" +
            "\n" +
            "<p>Si vous avez des préoccupations ou des questions concernant la présente déclaration de confidentialité ou si vous souhaitez mettre à jour vos informations personnelles ou mettre fin à la collecte de vos informations personnelles, veuillez nous contacter à l'adresse privacy@coralink.example ou nous appeler via l'une des lignes d'assistance clientèle prévues dans le service auquel vous avez souscrit.</p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p><b>Modifications de la déclaration de confidentialité</b></p>\n" +
            "\n" +
            "<p>Coralink se réserve le droit d'amender ou de modifier cette politique de confidentialité à tout moment et en réponse aux changements de la législation applicable en matière de protection des données et de la vie privée. Toute modification de ce type, ainsi que la politique révisée, seront publiées sur notre site web. </p>\n" +
            "\n" +
            "\n" +
            "\n" +
            "<p>Date de la dernière révision : Mai 2018</p>";
}
