<#-- 页面公用宏 -->
<#macro page title>
<html><head><meta charset="UTF-8"><title>${title}</title></head><body>
<#assign box = Session[statics["com.enterprise.support.utility.WebUtility"].WEB_SESSION_SHOW_MSG_BOX_KEY]!>
<#if box?has_content><div class="msgbox">${box}</div>${box.destroy()}</#if>
<#nested>
<p class="footer">${tools.format.ObjectFormatString(1234567)}</p>
</body></html>
</#macro>
