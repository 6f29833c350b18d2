<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/brirelin.tld" prefix="bl" %>
<html>
<head><title>purchase order</title></head>
<body>
<bl:form xsd="examples/purchaseOrder/po.xsd" xui="examples/purchaseOrder/po.xui" xml="examples/purchaseOrder/po.xml"/>
</body>
</html>
